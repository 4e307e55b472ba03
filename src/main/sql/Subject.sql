-- Schema of the subject dictionary (Subject.db); the build makes the database from it, with no rows.
CREATE TABLE Subjects (SubjectId INTEGER PRIMARY KEY, ParentId INTEGER, Title TEXT, HasChild INTEGER, Description TEXT);
CREATE TABLE SubjectNotes (SubjectNoteId INTEGER PRIMARY KEY, SubjectId INTEGER, Description TEXT, VolumeNum INTEGER, PageNum INTEGER, SurahVerseId INTEGER);
CREATE TABLE SurahVerses (SurahVerseId INTEGER PRIMARY KEY, QuranSurahId INTEGER, VerseNumber INTEGER, VerseContent TEXT);
CREATE TABLE QuranSurahs (QuranSurahId INTEGER PRIMARY KEY, Title TEXT);
CREATE TABLE SubjectReferals (SourceSubjectId INTEGER, TargetSubjectId INTEGER);
