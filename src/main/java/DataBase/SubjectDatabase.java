/*
 * Serves a subject index kept in a packaged SQLite file: a tree of subjects, notes attached to
 * subjects, verses linked from notes, and referrals that redirect one subject to another, plus a
 * local fav table of note ids that this class creates itself. Tree screens call getTreeViewRoot or
 * getTreeViewSearch level by level, content screens call GetContent for a subject's note ids and
 * then GetContentWithID per note, which pulls in the linked verses (GetAye) and the ancestor path
 * (GetPath). Referral lookups (related, getDescription) make a subject's children or text stand in
 * for the subject. Most methods open the database through the helper themselves, while related and
 * hasNextChild use a handle their caller passes in.
 */
package DataBase;

import Helper.ContentItem;
import Helper.DescriptionItem;
import Helper.PathItem;
import Helper.SuraItem;
import Helper.TreeItem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import isca.ir.fAndmQuran.G;

import java.util.ArrayList;
import java.util.HashMap;

public class SubjectDatabase
        extends SQLiteOpenHelper
{

    /**
     * Database file name handed to SQLiteOpenHelper together with schema version 1.
     */
    public static final String DB_NAME = "Subject.db";
    public static final String TREE_TABLE = "Subjects";
    public static final String DESCRIPTION_TABLE = "SubjectNotes";
    public static final String SURA_TABLE = "SurahVerses";
    public static final String REFERALS_TABLE = "SubjectReferals";
    public static final String REFRENCE_TABLE = "subjectReferences";


    /**
     * Opening a writable database right away and running CREATE TABLE IF NOT EXISTS makes sure fav
     * exists even when the file was already present and onCreate is never run for it; IF NOT
     * EXISTS makes the repeat harmless when onCreate has just made the table.
     */
    public SubjectDatabase(Context mContext) {
        super(mContext, DB_NAME, null, 1);
        SQLiteDatabase db = this.getWritableDatabase();
        String Query = "CREATE TABLE IF NOT EXISTS fav " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "contentID TEXT" +
                ");";
        db.execSQL(Query);

    }

    /**
     * Runs only when the helper creates the database file itself; it repeats the constructor's
     * statement so that both paths leave a fav table behind.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String Query =
                "CREATE TABLE IF NOT EXISTS fav " +
                        "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "contentID TEXT" +
                        ");";

        db.execSQL(Query);
    }

    /**
     * With the version fixed at 1 in the constructor there is no higher version, so no migration
     * steps are defined here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    // Toggles the favorite state; returns true when the item was added.
    public boolean AddOrDeleteFavorite(String ID) {
        String sql = "";
        boolean flag = true;
        SQLiteDatabase db = this.getReadableDatabase();

        // The count of fav rows for this contentID decides the branch: any match, duplicates
        // included, means the item is currently a favorite.
        sql = "SELECT * FROM fav where contentID = ?";
        Cursor mCursor = db.rawQuery(sql, new String[]{String.valueOf(ID)});
        int count = mCursor.getCount();
        mCursor.close();
        if (count > 0) {
            flag = false;
            // The delete removes every row with this contentID at once, so duplicates cannot leave
            // the item half-favorited. Example: calling with "12" when absent inserts and returns
            // true, and calling again deletes and returns false.
            sql = "DELETE FROM fav where contentID = ?";
            db.execSQL(sql, new Object[]{String.valueOf(ID)});
        } else {
            flag = true;
            ContentValues values = new ContentValues();
            values.put("contentID", ID);
            // The readable handle can be the same writable connection, but if it was closed a
            // writable one is fetched before the insert.
            if (!db.isOpen())
                db = this.getWritableDatabase();
            db.insert("fav", null, values);
        }
        return flag;
    }

    /**
     * Same lookup as AddOrDeleteFavorite without changing anything: true when at least one fav row
     * has this contentID.
     */
    public boolean FavExist(String ID) {
        String sql = "";
        boolean flag = true;
        SQLiteDatabase db = this.getReadableDatabase();
        flag = false;
        sql = "SELECT * FROM fav where contentID = ?";
        Cursor mCursor = db.rawQuery(sql, new String[]{String.valueOf(ID)});
        int count = mCursor.getCount();
        mCursor.close();
        if (count > 0) {
            flag = true;

        }
        return flag;
    }

    /**
     * Returns one page of up to 100 notes whose SubjectNoteId is stored in fav. Page 0 covers rows
     * 0–99 and page 2 uses OFFSET 200. An empty list means the page is past the end or nothing is
     * saved.
     */
    public ArrayList<Object> getAllFav(int page) {

        ArrayList<Object> result = new ArrayList<Object>();
        String sql = "";

        SQLiteDatabase db = this.getReadableDatabase();
        sql = "SELECT * FROM SubjectNotes where SubjectNoteId in ( select contentID from fav) LIMIT 100 OFFSET " +
                (page * 100);
        Cursor mCursor = db.rawQuery(sql, null);
        if (mCursor.moveToFirst()) {
            do {

                ContentItem mContentItem = new ContentItem();
                mContentItem.AyeIDs = new ArrayList<SuraItem>();

                mContentItem.DescID = mCursor.getString(mCursor.getColumnIndex("SubjectNoteId"));

                mContentItem.ID = mCursor.getString(mCursor.getColumnIndex("SubjectId"));

                // Only two levels are requested, the subject and its parent. Every segment ends
                // with the three-character " ← " separator, so the trailing one is cut off. A path
                // of three characters or fewer is left as returned.
                mContentItem.Path = getMinimalPath(mContentItem.ID, 2);
                if (mContentItem.Path.length() > 3) {
                    mContentItem.Path = mContentItem.Path.substring(0, (mContentItem.Path.length() - 3));
                }

                mContentItem.Description = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Description")));

                result.add(mContentItem);

            } while (mCursor.moveToNext());
        }

        mCursor.close();
      return result;
    }

    /**
     * For ID 0 it lists top-level subjects whose title starts with word, sorted by title. For any
     * other ID it lists that subject's children and ignores word. Each item gets the given level
     * and starts collapsed with an empty Items list.
     */
    public ArrayList<TreeItem> getTreeViewRoot(int ID, int level, String word) {

        ArrayList<TreeItem> result = new ArrayList<TreeItem>();
        String sql = "";
        String[] args = null;

        SQLiteDatabase db = this.getReadableDatabase();

        // ID is concatenated straight into the SQL, so args stays null here and the placeholder is
        // used only in the top-level query.
        sql = "SELECT * FROM Subjects where parentid = " + ID + "";
        if (ID == 0) {
            sql = "SELECT * FROM Subjects " +
                    "where ParentId = 0 and Title like ? " +
                    " order by Title ";
            args = new String[]{word + "%"};
        }
        Cursor mCursor = db.rawQuery(sql, args);
        if (mCursor.moveToFirst()) {
            do {
                TreeItem mTreeItem = new TreeItem();

                mTreeItem.ID = Integer.valueOf(mCursor.getString(mCursor.getColumnIndex("SubjectId")));

                mTreeItem.Name = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Title")));

                mTreeItem.level = level;

                mTreeItem.toggle = false;

                // HasChild is read as a string and parsed, so any value above zero marks the node
                // as expandable.
                mTreeItem.HasChild = Integer.valueOf(mCursor.getString(mCursor.getColumnIndex("HasChild"))) > 0;

                mTreeItem.Items = new ArrayList<TreeItem>();

                // A subject with a referral to a different subject shows as "title -> target
                // title", and the target's children are loaded into Items at the same level. Those
                // recursive calls pass a non-zero ID, so the word filter does not apply to them.
                // HasChild is forced true only when that load actually produced items.
                int id = related("" + mTreeItem.ID, db);
                if (id > 0) {

                    if (id != mTreeItem.ID) {
                        mTreeItem.Name = mTreeItem.Name + " -> " + getTreeItemName(id);
                        mTreeItem.Items.addAll(getTreeViewRoot(id, level, ""));
                        if (mTreeItem.Items.size() > 0) {
                            mTreeItem.HasChild = true;
                        }
                    }
                }

                result.add(mTreeItem);

            } while (mCursor.moveToNext());
        }
        mCursor.close();
        // The listed parent may itself be redirected. In that case the target's children are
        // appended after the parent's own children, so both sets appear in one flat list.
        int id = related("" + ID, db);
        if (id > 0) {
            if (id != ID) {
                result.addAll(getTreeViewRoot(id, level, ""));
            }

        }
        return result;
    }

    /**
     * Reads the title of the subject with this id. If several rows matched, the last one would
     * win. Returns an empty string when the id is unknown.
     */
    public String getTreeItemName(int id) {
        String sql = "";
        SQLiteDatabase db = this.getReadableDatabase();

        sql = "SELECT title FROM Subjects where SubjectId = " + id;

        Cursor mCursor = db.rawQuery(sql, null);
        String result = "";
        if (mCursor.moveToFirst()) {
            do {
                result = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Title")));

            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return result;
    }

    /**
     * Substring search ("%word%") among the children of ID, or among top-level subjects when ID is
     * 0. Unlike getTreeViewRoot it applies no referrals and no ordering, and each item starts with
     * an empty Items list.
     */
    public ArrayList<TreeItem> getTreeViewSearch(int ID, int level, String word) {
        ArrayList<TreeItem> result = new ArrayList<TreeItem>();
        String sql = "";

        SQLiteDatabase db = this.getReadableDatabase();
        sql = "SELECT * FROM Subjects where parentid = " + ID + " and Title like ?";
        if (ID == 0) {
            sql = "SELECT * FROM Subjects where ParentId = 0 and Title like ?";
        }
        Cursor mCursor = db.rawQuery(sql, new String[]{"%" + word + "%"});
        if (mCursor.moveToFirst()) {
            do {
                TreeItem mTreeItem = new TreeItem();

                mTreeItem.ID = Integer.valueOf(mCursor.getString(mCursor.getColumnIndex("SubjectId")));

                mTreeItem.Name = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Title")));

                mTreeItem.level = level;

                mTreeItem.toggle = false;

                mTreeItem.HasChild = Integer.valueOf(mCursor.getString(mCursor.getColumnIndex("HasChild"))) > 0;

                mTreeItem.Items = new ArrayList<TreeItem>();


                result.add(mTreeItem);

            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return result;
    }

    /**
     * Returns the TargetSubjectId of the first referral row for this source, or 0 when there is
     * none. Callers treat 0 as "no referral", and an id equal to the source is ignored by them. It
     * uses the caller's open database handle and does not open its own.
     */
    public int related(String id, SQLiteDatabase db) {
        int result = 0;
        String sql = "";

        sql = "SELECT * FROM SubjectReferals where SourceSubjectId=" + id;
        Cursor mCursor = db.rawQuery(sql, null);
        // moveToFirst comes before the count check, so on an empty cursor it just fails quietly
        // and the getInt branch is skipped.
        mCursor.moveToFirst();
        if (mCursor.getCount() > 0) {
            result = mCursor.getInt(mCursor.getColumnIndex("TargetSubjectId"));
        }
        mCursor.close();
        return result;
    }

    /**
     * Reads the HasChild column as an integer: non-zero gives true, and zero or a missing subject
     * row gives false.
     */
    public boolean hasNextChild(int id, SQLiteDatabase db) {
        boolean result = false;
        String sql = "SELECT HasChild FROM Subjects where subjectId = " + id;
        Cursor mCursor = db.rawQuery(sql, null);

        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            if (mCursor.getInt(0) != 0)
                result = true;
            else
                result = false;
        }

        mCursor.close();
        return result;
    }

    /**
     * True when at least one note belongs to the subject; LIMIT 1 stops the query at the first
     * match.
     */
    public boolean hasDescription(int id) {
        boolean result = false;
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT SubjectId FROM SubjectNotes where SubjectId = " + id + " limit 1";
        Cursor mCursor = db.rawQuery(sql, null);

        if (mCursor.getCount() > 0) {
            result = true;
        }
        mCursor.close();
        return result;
    }

    /**
     * Follows referrals recursively, source to target and on to that target's target, until it
     * reaches a subject with no referral, and then reads that subject's Description. The map holds
     * "description", with " - " when the column is null, and "sub", which is always " - ". The map
     * is empty when the final subject id has no row.
     */
    public HashMap<String, String> getDescription(String id) {
        HashMap<String, String> result = new HashMap<String, String>();
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT TargetSubjectId FROM SubjectReferals where SourceSubjectId = " + id;
        Cursor mCursor = db.rawQuery(sql, null);
        mCursor.moveToFirst();
        if (mCursor.getCount() > 0) {
            int res = mCursor.getInt(0);
            mCursor.close();
            result = getDescription("" + res);
        } else {
            mCursor.close();
            sql = "SELECT * FROM Subjects where SubjectId =" + id + "";
            mCursor = db.rawQuery(sql, null);
            mCursor.moveToFirst();
            if (mCursor.getCount() > 0) {
                result.put("description", mCursor.getString(mCursor.getColumnIndex("Description")));
                if (result.get("description") == null) {
                    result.put("description", " - ");
                }
                result.put("sub", " - ");
            }

            mCursor.close();
        }

        return result;
    }

    /**
     * Gives the note's volume under "jeld" and its page under "page", both as decimal strings
     * built from getInt. The map is empty when the note id is unknown.
     */
    public HashMap<String, String> getSrc(String id) {
        HashMap<String, String> result = new HashMap<String, String>();
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM SubjectNotes where SubjectNoteId =" + id;
        Cursor mCursor = db.rawQuery(sql, null);
        mCursor.moveToFirst();
        if (mCursor.getCount() > 0) {
            result.put("jeld", "" + mCursor.getInt(mCursor.getColumnIndex("VolumeNum")));
            result.put("page", "" + mCursor.getInt(mCursor.getColumnIndex("PageNum")));
        }
        mCursor.close();
        return result;
    }

    /**
     * Takes the title of the top-level subject with the highest SubjectId and returns its first
     * character. It needs at least one top-level subject: with none the result stays empty and
     * substring(0, 1) throws.
     */
    public String getLastTreeAlephbet() {
        String sql = "";
        SQLiteDatabase db = this.getReadableDatabase();

        sql = "SELECT title FROM Subjects where  ParentId = 0 order by SubjectId desc limit 1";
        Cursor mCursor = db.rawQuery(sql, null);
        String result = "";
        if (mCursor.moveToFirst()) {
            do {
                result = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Title")));

            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return result.substring(0, 1);
    }

    /**
     * Keeps, in input order, each letter that begins at least one top-level title. Example: for
     * {"x", "y"} with top-level titles starting only with "y", the result is ["y"]. One query per
     * letter is issued, each stopped at its first match.
     */
    public ArrayList<String> getTreeAlephbet(String[] alphabet) {

        SQLiteDatabase db = this.getReadableDatabase();

        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < alphabet.length; i++) {
            String sql = "SELECT title FROM Subjects where  ParentId = 0 and title like ? limit 1";
            Cursor mCursor = db.rawQuery(sql, new String[]{alphabet[i] + "%"});
            if (mCursor.getCount() > 0) {
                result.add(alphabet[i]);
            }
            mCursor.close();
        }

        return result;
    }

    /**
     * Pages through notes whose Description contains Word, 100 per page at OFFSET page * 100, like
     * getAllFav but with a four-level path for each hit.
     */
    public ArrayList<Object> searchInContent(String Word, int page) {
        ArrayList<Object> result = new ArrayList<Object>();
        String sql = "";
        SQLiteDatabase db = this.getReadableDatabase();
        sql = "SELECT * FROM SubjectNotes where Description like ? LIMIT 100 OFFSET " + (page * 100);
        Cursor mCursor = db.rawQuery(sql, new String[]{"%" + Word + "%"});
        if (mCursor.moveToFirst()) {
            do {

                ContentItem mContentItem = new ContentItem();
                mContentItem.AyeIDs = new ArrayList<SuraItem>();

                mContentItem.DescID = mCursor.getString(mCursor.getColumnIndex("SubjectNoteId"));

                mContentItem.ID = mCursor.getString(mCursor.getColumnIndex("SubjectId"));

                mContentItem.Path = getMinimalPath(mContentItem.ID, 4);
                if (mContentItem.Path.length() > 3) {
                    mContentItem.Path = mContentItem.Path.substring(0, (mContentItem.Path.length() - 3));
                }

                mContentItem.Description = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Description")));

                result.add(mContentItem);

            } while (mCursor.moveToNext());
        }

        mCursor.close();


        return result;
    }

    /**
     * Builds a root-first chain of at most level titles, each followed by " ← ". Example: subject
     * C under B under A with level 2: the call for C drops level to 1 and recurses on B, which
     * drops it to 0 and recurses on A. That call returns "" because level is 0, so the result is
     * "B ← C ← ". A level of 0 or a null id gives an empty string, as does a parent id that
     * matches no row.
     */
    public String getMinimalPath(String id, int level) {
        String result = "";
        String sql = "";
        if (level == 0 || id == null) {
            return result;
        }
        SQLiteDatabase db = this.getReadableDatabase();

        sql = "SELECT * FROM Subjects where SubjectId=" + id;
        Cursor mCursor = db.rawQuery(sql, null);
        if (mCursor.moveToFirst()) {
            do {

                String fromID = mCursor.getString(mCursor.getColumnIndex("ParentId"));
                if (fromID != null) {
                    // level is decremented before the recursive call, and that is what limits the
                    // depth. Each call also passes its whole result through G.NumberToFarsi before
                    // returning it.
                    level--;
                    result += getMinimalPath(fromID, level) + "" + mCursor.getString(mCursor.getColumnIndex("Title")) + " ← ";
                } else
                    result += "" + mCursor.getString(mCursor.getColumnIndex("Title")) + " ← ";
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        result = G.NumberToFarsi(result);
        return result;
    }

    /**
     * Lists the note ids of one subject, with only DescID filled in. GROUP BY description folds
     * notes with identical text into one entry, so each text appears once, sorted by
     * SubjectNoteId.
     */
    public ArrayList<DescriptionItem> GetContent(String ID) {
        ArrayList<DescriptionItem> result = new ArrayList<DescriptionItem>();
        String sql = "";
        SQLiteDatabase db = this.getReadableDatabase();
        sql = "SELECT * FROM SubjectNotes " +
                "where SubjectId=" + ID +
                " GROUP BY description " +
                "ORDER by SubjectNoteId";
        Cursor mCursor = db.rawQuery(sql, null);
        if (mCursor.moveToFirst()) {
            do {
                DescriptionItem mDescriptionItem = new DescriptionItem();
                mDescriptionItem.DescID = mCursor.getString(mCursor.getColumnIndex("SubjectNoteId"));
                result.add(mDescriptionItem);
            } while (mCursor.moveToNext());
        }
        mCursor.close();


        return result;
    }

    /**
     * Loads a single note in full: ids, text, volume and page, then its linked verses and the
     * subject's ancestor path from the root down.
     */
    public ArrayList<DescriptionItem> GetContentWithID(String ID) {
        ArrayList<DescriptionItem> result = new ArrayList<DescriptionItem>();
        String sql = "";
        SQLiteDatabase db = this.getReadableDatabase();
        sql = "SELECT * FROM SubjectNotes where SubjectNoteId=" + ID;
        Cursor mCursor = db.rawQuery(sql, null);
        if (mCursor.moveToFirst()) {
            do {
                DescriptionItem mDescriptionItem = new DescriptionItem();
                mDescriptionItem.DescID = mCursor.getString(mCursor.getColumnIndex("SubjectNoteId"));
                mDescriptionItem.CultureID = mCursor.getString(mCursor.getColumnIndex("SubjectId"));
                mDescriptionItem.Description = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Description")));
                mDescriptionItem.jeld = mCursor.getString(mCursor.getColumnIndex("VolumeNum"));
                mDescriptionItem.page = mCursor.getString(mCursor.getColumnIndex("PageNum"));
                // GetAye receives the text after G.NumberToFarsi. It runs that text through
                // G.NumberToEN before matching it against the stored Description, so verse lookup
                // depends on those two conversions lining up with the stored text.
                mDescriptionItem.AyeIDs = GetAye(mDescriptionItem.Description, mDescriptionItem.CultureID);
                mDescriptionItem.Path = GetPath(mDescriptionItem.CultureID);
                result.add(mDescriptionItem);

            } while (mCursor.moveToNext());
        }
        mCursor.close();


        return result;
    }

    /**
     * Same as GetContentWithID except that jeld and page are left unset.
     */
    public ArrayList<DescriptionItem> GetNextContentWithID(String ID) {
        ArrayList<DescriptionItem> result = new ArrayList<DescriptionItem>();
        String sql = "";
        SQLiteDatabase db = this.getReadableDatabase();
        sql = "SELECT * FROM SubjectNotes where SubjectNoteId=" + ID;
        Cursor mCursor = db.rawQuery(sql, null);
        if (mCursor.moveToFirst()) {
            do {
                DescriptionItem mDescriptionItem = new DescriptionItem();
                mDescriptionItem.DescID = mCursor.getString(mCursor.getColumnIndex("SubjectNoteId"));
                mDescriptionItem.CultureID = mCursor.getString(mCursor.getColumnIndex("SubjectId"));
                mDescriptionItem.Description = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Description")));
                mDescriptionItem.AyeIDs = GetAye(mDescriptionItem.Description, mDescriptionItem.CultureID);
                mDescriptionItem.Path = GetPath(mDescriptionItem.CultureID);
                result.add(mDescriptionItem);

            } while (mCursor.moveToNext());
        }
        mCursor.close();


        return result;
    }

    /**
     * Finds verses linked to notes of SubjectId whose stored Description equals the converted
     * text, so every note with that exact text contributes its verse. SuraAddres is the surah
     * title, a space, and the verse number. An empty list means no note text matched.
     */
    public ArrayList<SuraItem> GetAye(String Description, String SubjectId) {
        ArrayList<SuraItem> result = new ArrayList<SuraItem>();
        String sql = "";
        String s = G.NumberToEN(Description);
        SQLiteDatabase db = this.getReadableDatabase();
        sql = "SELECT * FROM SurahVerses where SurahVerseId in (select SurahVerseId from SubjectNotes where Description = ? and SubjectId=" + SubjectId + ")";
        Cursor mCursor = db.rawQuery(sql, new String[]{String.valueOf(s)});
        if (mCursor.moveToFirst()) {
            do {
                SuraItem mSuraItem = new SuraItem();
                mSuraItem.Text = mCursor.getString(mCursor.getColumnIndex("VerseContent"));

                mSuraItem.ID = mCursor.getString(mCursor.getColumnIndex("SurahVerseId"));

                mSuraItem.SuraID = mCursor.getString(mCursor.getColumnIndex("QuranSurahId"));

                mSuraItem.SuraAddres = getSuraName(mSuraItem.SuraID) + " " + mCursor.getString(mCursor.getColumnIndex("VerseNumber"));

                result.add(mSuraItem);

            } while (mCursor.moveToNext());
        }
        mCursor.close();


        return result;
    }

    /**
     * Looks up the surah title in QuranSurahs. If several rows matched, the last one would win.
     * Returns an empty string for an unknown id.
     */
    public String getSuraName(String ID) {
        String result = "";
        String sql = "";
        SQLiteDatabase db = this.getReadableDatabase();

        sql = "SELECT Title FROM QuranSurahs where QuranSurahId=" + ID;
        Cursor mCursor = db.rawQuery(sql, null);
        if (mCursor.moveToFirst()) {
            do {
                result = mCursor.getString(0);

            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return result;
    }

    /**
     * Recursion collects the ancestors first and then appends the current subject, so the list
     * runs from the root to SubjectId. It stops when ParentId is null or empty, or when an id
     * matches no row. Unlike getMinimalPath it has no depth limit and leaves titles unconverted.
     */
    public ArrayList<PathItem> GetPath(String SubjectId) {
        ArrayList<PathItem> result = new ArrayList<PathItem>();
        String sql = "";
        SQLiteDatabase db = this.getReadableDatabase();
        sql = "SELECT * FROM Subjects where SubjectId=" + SubjectId;
        Cursor mCursor = db.rawQuery(sql, null);
        if (mCursor.moveToFirst()) {
            do {
                PathItem mPathItem = new PathItem();
                mPathItem.Name = mCursor.getString(mCursor.getColumnIndex("Title"));
                mPathItem.ID = mCursor.getString(mCursor.getColumnIndex("SubjectId"));
                String parent = mCursor.getString(mCursor.getColumnIndex("ParentId"));
                if (parent != null && parent.length() > 0)
                    result.addAll(GetPath(parent));
                result.add(mPathItem);
            } while (mCursor.moveToNext());
        }
        mCursor.close();

        return result;
    }

    /**
     * Packs one verse as "VerseContent##SurahTitle VerseNumber", with "##" separating the text
     * from the address. Returns an empty string when the verse id is unknown.
     */
    public String GetAye(String ID) {
        String sql = "";
        String result = "";
        SQLiteDatabase db = this.getReadableDatabase();
        sql = "SELECT * FROM SurahVerses where SurahVerseId=" + ID;
        Cursor mCursor = db.rawQuery(sql, null);
        if (mCursor.moveToFirst()) {
            do {
                result = mCursor.getString(mCursor.getColumnIndex("VerseContent")) + "##" + getSuraName(mCursor.getString(mCursor.getColumnIndex("QuranSurahId"))) + " " + mCursor.getString(mCursor.getColumnIndex("VerseNumber"));

            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return result;
    }

    /**
     * Collects every note that cites the verse ID, with no paging, shaped like searchInContent
     * results: a four-level path with its trailing separator removed, and an empty AyeIDs list.
     */
    public ArrayList<Object> GetAllRelatedAye(String ID) {
        ArrayList<Object> result = new ArrayList<Object>();
        SQLiteDatabase db = this.getReadableDatabase();

        String GetIDs = "SELECT * FROM SubjectNotes where SurahVerseId=" + ID;
        Cursor mCursor = db.rawQuery(GetIDs, null);
        if (mCursor.moveToFirst()) {
            do {
                ContentItem mContentItem = new ContentItem();
                mContentItem.AyeIDs = new ArrayList<SuraItem>();

                mContentItem.DescID = mCursor.getString(mCursor.getColumnIndex("SubjectNoteId"));

                mContentItem.ID = mCursor.getString(mCursor.getColumnIndex("SubjectId"));

                mContentItem.Path = getMinimalPath(mContentItem.ID, 4);
                if (mContentItem.Path.length() > 3) {
                    mContentItem.Path = mContentItem.Path.substring(0, (mContentItem.Path.length() - 3));
                }

                mContentItem.Description = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Description")));

                result.add(mContentItem);

            } while (mCursor.moveToNext());
        }

        mCursor.close();
        return result;
    }
}
