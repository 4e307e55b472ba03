-- Schema of the encyclopedia (Cyclopedias.db); the build makes the database from it, with no rows.
CREATE TABLE Cyclopedias (CyclopediaId INTEGER PRIMARY KEY, ParentId INTEGER, Title TEXT, Content TEXT, Description TEXT, DescriptionReference TEXT, Creator TEXT);
CREATE TABLE CyclopediaReferals (CyclopediaSourceId INTEGER, CyclopediaTargetId INTEGER);
CREATE TABLE CyclopediaReferences (CyclopediaReferenceId INTEGER PRIMARY KEY, CyclopediaId INTEGER, Content TEXT);
