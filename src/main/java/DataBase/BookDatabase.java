/*
 * Reads a Quran-topics SQLite database through Android's SQLiteOpenHelper and keeps a local
 * favourites table beside it. A topic tree lives in the Cultures table, where rows link upward
 * through ParentId. Description rows hang off tree nodes, and a link table joins descriptions to
 * verse rows. Query methods build the helper item objects that screens display. Path builders
 * (getMinimalPath, GetPath) and child checks (hasNextChild) are called once per row inside the
 * list queries, so each listed row costs extra queries. Favourites store description ids as text;
 * getAllFav joins them back to the descriptions table.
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

public class BookDatabase extends SQLiteOpenHelper {

    /**
     * Database file name and the table names used in the queries below; the content tables are
     * read and never created here.
     */
    public static final String DB_NAME = "maarefQuran.db";
    public static final String TREE_TABLE = "Cultures";
    public static final String SURA_TABLE = "SurahVerses";
    public static final String CULTURE_SURA_TABLE = "CultureSurahVerses";
    public static final String DESCRIPTION_TABLE = "CultureDescriptions";
    public static final String CULTURE_KEYWORD = "CultureKeywords";

    /**
     * Version 1 is passed to the helper, so onCreate runs only when the file is first created;
     * creating fav here as well makes sure the table exists when the database file already existed
     * without it.
     */
    public BookDatabase(Context mContext) {
        super(mContext, DB_NAME, null, 1);
        SQLiteDatabase db = this.getWritableDatabase();
        String Query = "CREATE TABLE IF NOT EXISTS fav (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "contentID TEXT" +
                ");";
        db.execSQL(Query);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String Query = "CREATE TABLE IF NOT EXISTS fav (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "contentID TEXT" +
                ");";
        db.execSQL(Query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Toggles a favourite and returns true when the id was added and false when it was removed.
     * Because the existing row is deleted instead of inserted again, repeated calls alternate, and
     * calls through this method never leave two fav rows for one id.
     */
    public boolean AddOrDeleteFavorite(String ID) {
        boolean insert = false;

        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "SELECT * FROM fav where contentID = ?";
        Cursor mCursor = db.rawQuery(sql, new String[]{String.valueOf(ID)});
        int count = mCursor.getCount();
        mCursor.close();
        if (count > 0) {
            insert = false;
            sql = "DELETE FROM fav where contentID = ?";
            db.execSQL(sql, new Object[]{String.valueOf(ID)});
        } else {
            insert = true;

            ContentValues values = new ContentValues();
            values.put("contentID",
                    ID);
            // The insert needs a writable handle; if the handle obtained above is no longer open,
            // a writable one is requested before inserting.
            if (!db.isOpen()) {
                db = this.getWritableDatabase();
            }
            db.insert("fav", null, values);
        }

        return insert;
    }

    /**
     * True when at least one fav row stores this id; it runs the same lookup as the toggle,
     * without changing anything.
     */
    public boolean FavExist(String ID) {
        boolean exist = false;

        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "SELECT * FROM fav where contentID = ?";
        Cursor mCursor = db.rawQuery(sql, new String[]{String.valueOf(ID)});
        int count = mCursor.getCount();
        mCursor.close();
        if (count > 0) {
            exist = true;
        }

        return exist;
    }

    /**
     * Returns favourite descriptions 100 at a time: page 0 reads rows 0 to 99, and page 2 uses
     * OFFSET 200. An empty list means the page is past the end or there are no favourites.
     */
    public ArrayList<Object> getAllFav(int page) {
        ArrayList<Object> mContentItems = new ArrayList<Object>();

        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "SELECT * FROM " + DESCRIPTION_TABLE + " where CultureDescriptionId in ( select contentID from fav) LIMIT 100 OFFSET " + page * 100;

        Cursor mCursor = db.rawQuery(sql, null);

        if (mCursor.moveToFirst()) {
            do {
                ContentItem mContentItem = new ContentItem();
                mContentItem.AyeIDs = new ArrayList<SuraItem>();
                mContentItem.DescID = mCursor.getString(mCursor
                        .getColumnIndex("CultureDescriptionId"));
                mContentItem.ID = mCursor.getString(mCursor
                        .getColumnIndex("CultureId"));

                // Level 2 keeps at most two titles, the node's parent and the node itself.
                mContentItem.Path = getMinimalPath(mContentItem.ID, 2);
                // Every title in the path ends with the three-character separator " ← ", so
                // cutting three characters removes the trailing one; an empty path is left as it
                // is.
                if (mContentItem.Path.length() > 3)
                    mContentItem.Path = mContentItem.Path.substring(0, mContentItem.Path.length() - 3);

                mContentItem.Description = G.NumberToFarsi(mCursor.getString(mCursor
                        .getColumnIndex("Description")));

                mContentItems.add(mContentItem);
            } while (mCursor.moveToNext());
        }

        mCursor.close();

        return mContentItems;
    }

    /**
     * Loads one level of the topic tree. A parentID of 0 means the top level: rows with a null
     * parentid whose Title starts with word (for example "ab" becomes the pattern "ab%"). For any
     * other parent, word is ignored and every child is returned, sorted by Title.
     */
    public ArrayList<TreeItem> getTreeViewRoot(int parentID, int level, String word) {
        ArrayList<TreeItem> mTreeItems = new ArrayList<TreeItem>();

        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "SELECT * FROM " + TREE_TABLE + " where parentid = " + parentID + " order by Title";
        String[] args = null;

        if (parentID == 0) {
            sql = "SELECT * FROM " + TREE_TABLE + " where parentid is null and Title like ? order by Title ";
            args = new String[]{word + "%"};
        }

        Cursor mCursor = db.rawQuery(sql, args);

        if (mCursor.moveToFirst()) {
            do {
                TreeItem mTreeItem = new TreeItem();
                mTreeItem.ID = Integer.valueOf(mCursor.getString(mCursor
                        .getColumnIndex("CultureId")));
                mTreeItem.Name = G.NumberToFarsi(mCursor.getString(mCursor
                        .getColumnIndex("Title")));
                mTreeItem.level = level;
                mTreeItem.toggle = false;
                // Each row triggers one more query to decide whether the node can be expanded;
                // Items starts empty and is filled when the node is opened.
                mTreeItem.HasChild = hasNextChild(mTreeItem.ID);
                mTreeItem.Items = new ArrayList<TreeItem>();
                mTreeItems.add(mTreeItem);
            } while (mCursor.moveToNext());
        }

        mCursor.close();

        return mTreeItems;
    }

    /**
     * Like getTreeViewRoot, but matches word anywhere in Title ("%word%") at every level and does
     * not sort. An empty word gives "%%", which matches every non-null title under the parent.
     */
    public ArrayList<TreeItem> getTreeViewSearch(int parentID, int level, String word) {
        ArrayList<TreeItem> mTreeItems = new ArrayList<TreeItem>();

        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "SELECT * FROM " + TREE_TABLE + " where parentid = " + parentID + " and Title like ?";

        if (parentID == 0)
            sql = "SELECT * FROM " + TREE_TABLE + " where parentid is null and Title like ?";

        Cursor mCursor = db.rawQuery(sql, new String[]{"%" + word + "%"});

        if (mCursor.moveToFirst()) {
            do {
                TreeItem mTreeItem = new TreeItem();
                mTreeItem.ID = Integer.valueOf(mCursor.getString(mCursor
                        .getColumnIndex("CultureId")));

                mTreeItem.Name = G.NumberToFarsi(mCursor.getString(mCursor
                        .getColumnIndex("Title")));

                mTreeItem.level = level;
                mTreeItem.toggle = false;
                mTreeItem.HasChild = hasNextChild(mTreeItem.ID);
                mTreeItem.Items = new ArrayList<TreeItem>();
                mTreeItems.add(mTreeItem);
            } while (mCursor.moveToNext());
        }

        mCursor.close();

        return mTreeItems;
    }

    // A node has children when the row with the next id has this node as its parent
    public boolean hasNextChild(int id) {
        boolean has = false;

        SQLiteDatabase db = this.getReadableDatabase();

        // Example: for id 12, the lookup reads row 13; if its ParentId is 12 the result is true. A
        // missing row 13 or a null ParentId gives false. This only holds when a node's first child
        // is stored directly after it.
        int NextID = id + 1;

        String sql = "SELECT ParentId FROM " + TREE_TABLE + " where Cultureid = " + NextID;
        Cursor mCursor = db.rawQuery(sql, null);

        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            if (mCursor.getString(0) != null) {
                int parentID = Integer.valueOf(mCursor.getString(0));
                if (parentID == id)
                    has = true;
            }
        }

        mCursor.close();

        return has;
    }

    /**
     * Only tests for existence, so LIMIT 1 stops the query at the first matching description.
     */
    public boolean hasDescription(int id) {
        boolean has = false;

        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "SELECT CultureDescriptionId FROM " + DESCRIPTION_TABLE + " where CultureId = " + id + " limit 1";
        Cursor mCursor = db.rawQuery(sql, null);

        if (mCursor.getCount() > 0) {
            has = true;
        }

        mCursor.close();

        return has;
    }

    /**
     * Follows the node's CultureKeywordId to its keyword row. The map is empty when no keyword row
     * matches; otherwise both "description" and "sub" are present, with " - " standing in for a
     * null column.
     */
    public HashMap<String, String> getDescription(String id) {
        HashMap<String, String> mHashMap = new HashMap<String, String>();

        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "SELECT * FROM " + CULTURE_KEYWORD + " where CultureKeywordId = ( select CultureKeywordId from " + TREE_TABLE + " where CultureId = " + id + " ) ";

        Cursor mCursor = db.rawQuery(sql, null);

        mCursor.moveToFirst();
        if (mCursor.getCount() > 0) {
            mHashMap.put("description",
                    mCursor.getString(mCursor
                            .getColumnIndex("Description")));
            if (mHashMap.get("description") == null)
                mHashMap.put("description", " - ");
            mHashMap.put("sub", mCursor.getString(mCursor
                    .getColumnIndex("SubTitles")));
            if (mHashMap.get("sub") == null)
                mHashMap.put("sub", " - ");
        }

        mCursor.close();
        return mHashMap;
    }

    /**
     * Full-text style search over descriptions using "%Word%", paged 100 rows at a time the same
     * way as getAllFav.
     */
    public ArrayList<Object> searchInContent(String Word, int page) {
        ArrayList<Object> mContentItems = new ArrayList<Object>();

        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "SELECT * FROM " + DESCRIPTION_TABLE + " where Description like ? LIMIT 100 OFFSET " + page * 100;

        Cursor mCursor = db.rawQuery(sql, new String[]{"%" + Word + "%"});

        if (mCursor.moveToFirst()) {
            do {
                ContentItem mContentItem = new ContentItem();
                mContentItem.AyeIDs = new ArrayList<SuraItem>();
                mContentItem.DescID = mCursor.getString(mCursor
                        .getColumnIndex("CultureDescriptionId"));
                mContentItem.ID = mCursor.getString(mCursor
                        .getColumnIndex("CultureId"));
                // Level 4 keeps up to the node and three ancestors, giving more context for search
                // hits than the favourites list.
                mContentItem.Path = getMinimalPath(mContentItem.ID, 4);
                if (mContentItem.Path.length() > 3)
                    mContentItem.Path = mContentItem.Path.substring(0, mContentItem.Path.length() - 3);

                mContentItem.Description = G.NumberToFarsi(mCursor.getString(mCursor
                        .getColumnIndex("Description")));

                mContentItems.add(mContentItem);
            } while (mCursor.moveToNext());
        }

        mCursor.close();

        return mContentItems;
    }

    /**
     * Builds a path string from the top of the chain down to this node, with level as the most
     * titles to include. Example: node C with parent B and grandparent A, level 2: C lowers level
     * to 1 and recurses into B; B lowers it to 0 and recurses into A, which returns "". B returns
     * "B ← " and C returns "B ← C ← ". A level of 0 or a null id gives "".
     */
    public String getMinimalPath(String id, int level) {
        String path = "";
        if (level != 0) {
            if (id != null) {
                SQLiteDatabase db = this.getReadableDatabase();

                String sql = "SELECT * FROM " + TREE_TABLE + " where CultureId=" + id;

                Cursor mCursor = db.rawQuery(sql, null);

                if (mCursor.moveToFirst()) {
                    do {
                        String fromID = mCursor.getString(mCursor
                                .getColumnIndex("ParentId"));
                        if (fromID != null) {
                            // Decrementing before recursing spends one unit of level on each
                            // ancestor, so the recursion stops after level titles or at a root row
                            // with no parent.
                            level--;
                            path += getMinimalPath(fromID, level) + mCursor.getString(mCursor.getColumnIndex("Title")) + " ← ";
                        } else
                            path += mCursor.getString(mCursor.getColumnIndex("Title")) + " ← ";

                    } while (mCursor.moveToNext());
                }

                mCursor.close();
                // Every recursive level passes its partial string through G.NumberToFarsi, so
                // inner segments go through it more than once.
                return G.NumberToFarsi(path);
            }
        }
        return "";
    }

    /**
     * Returns only the description ids of a node; the text, verses and path are left unset and
     * come from GetContentWithID.
     */
    public ArrayList<DescriptionItem> GetContent(String ID) {
        ArrayList<DescriptionItem> mDescriptionItems = new ArrayList<DescriptionItem>();

        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "SELECT * FROM " + DESCRIPTION_TABLE + " where CultureId=" + ID;

        Cursor mCursor = db.rawQuery(sql, null);

        if (mCursor.moveToFirst()) {
            do {
                DescriptionItem mDescriptionItem = new DescriptionItem();
                mDescriptionItem.DescID = mCursor
                        .getString(mCursor
                                .getColumnIndex("CultureDescriptionId"));

                mDescriptionItems.add(mDescriptionItem);
            } while (mCursor.moveToNext());
        }

        mCursor.close();

        return mDescriptionItems;
    }

    /**
     * Loads a full description by its id. For each row, GetAye adds the linked verses and GetPath
     * adds the breadcrumb list, so one row costs several further queries.
     */
    public ArrayList<DescriptionItem> GetContentWithID(String ID) {
        ArrayList<DescriptionItem> mDescriptionItems = new ArrayList<DescriptionItem>();

        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "SELECT * FROM " + DESCRIPTION_TABLE + " where CultureDescriptionId=" + ID;

        Cursor mCursor = db.rawQuery(sql, null);

        if (mCursor.moveToFirst()) {
            do {
                DescriptionItem mDescriptionItem = new DescriptionItem();
                mDescriptionItem.DescID = mCursor
                        .getString(mCursor
                                .getColumnIndex("CultureDescriptionId"));
                mDescriptionItem.CultureID = mCursor
                        .getString(mCursor
                                .getColumnIndex("CultureId"));

                mDescriptionItem.Description = G.NumberToFarsi(mCursor.getString(mCursor
                        .getColumnIndex("Description")));

                mDescriptionItem.AyeIDs = GetAye(mDescriptionItem.CultureID,
                        mDescriptionItem.DescID);

                mDescriptionItem.Path = GetPath(mDescriptionItem.CultureID);

                mDescriptionItems.add(mDescriptionItem);
            } while (mCursor.moveToNext());
        }

        mCursor.close();

        return mDescriptionItems;
    }

    /**
     * Returns verse rows linked to this description through the link table. Both the culture id
     * and the description id must match a link row.
     */
    public ArrayList<SuraItem> GetAye(String CultureID, String DescID) {
        ArrayList<SuraItem> mDescriptionItems = new ArrayList<SuraItem>();

        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "SELECT * FROM " + SURA_TABLE + " where SurahVerseId in" + " (select SurahVerseId from " + CULTURE_SURA_TABLE + " where CultureId=" + CultureID + " and CultureDescriptionId=" + DescID + ")";

        Cursor mCursor = db.rawQuery(sql, null);

        if (mCursor.moveToFirst()) {
            do {
                SuraItem mSuraItem = new SuraItem();
                mSuraItem.Text = mCursor.getString(mCursor
                        .getColumnIndex("VerseContent"));
                mSuraItem.ID = mCursor.getString(mCursor
                        .getColumnIndex("SurahVerseId"));
                mSuraItem.SuraID = mCursor.getString(mCursor
                        .getColumnIndex("QuranSurahId"));
                mDescriptionItems.add(mSuraItem);
            } while (mCursor.moveToNext());
        }

        mCursor.close();

        return mDescriptionItems;
    }

    /**
     * Returns the breadcrumb list from the root down to this node. The parents are added before
     * the node itself, so A → B → C comes back as [A, B, C]. A null or empty ParentId ends the
     * recursion.
     */
    public ArrayList<PathItem> GetPath(String CultureID) {
        ArrayList<PathItem> mPathItems = new ArrayList<PathItem>();

        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "SELECT * FROM " + TREE_TABLE + " where CultureId=" + CultureID;

        Cursor mCursor = db.rawQuery(sql, null);

        if (mCursor.moveToFirst()) {
            do {
                PathItem mPathItem = new PathItem();

                mPathItem.Name = mCursor.getString(mCursor
                        .getColumnIndex("Title"));

                mPathItem.ID = mCursor.getString(mCursor
                        .getColumnIndex("CultureId"));

                String parent = mCursor
                        .getString(mCursor.getColumnIndex("ParentId"));
                if (parent != null && parent.length() > 0)
                    mPathItems.addAll(GetPath(parent));

                mPathItems.add(mPathItem);
            } while (mCursor.moveToNext());
        }

        mCursor.close();

        return mPathItems;
    }

    /**
     * Returns a single verse's text, or "" when no row matches. If several rows matched, the last
     * one read would win.
     */
    public String GetAye(String ID) {
        String Text = "";

        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "SELECT * FROM " + SURA_TABLE + " where SurahVerseId=" + ID;

        Cursor mCursor = db.rawQuery(sql, null);

        if (mCursor.moveToFirst()) {
            do {
                Text = mCursor.getString(mCursor
                        .getColumnIndex("VerseContent"));
            } while (mCursor.moveToNext());
        }

        mCursor.close();

        return Text;
    }

    /**
     * Finds every description linked to a verse. The outer cursor walks the description ids from
     * the link table, and a second query loads each one. A description linked to the same verse
     * twice appears twice in the result.
     */
    public ArrayList<Object> GetAllRelatedAye(String ID) {
        ArrayList<Object> mContentItems = new ArrayList<Object>();

        SQLiteDatabase db = this.getReadableDatabase();

        String GetIDs = "SELECT CultureDescriptionId FROM " + CULTURE_SURA_TABLE + " where SurahVerseId=" + ID;

        Cursor mCursor = db.rawQuery(GetIDs, null);

        if (mCursor.moveToFirst()) {
            do {
                // Column 0 is CultureDescriptionId, the only column the outer query selects.
                String sql = "SELECT * FROM " + DESCRIPTION_TABLE + " where CultureDescriptionId=" + mCursor.getString(0);

                Cursor mCursor2 = db.rawQuery(sql, null);
                if (mCursor2.moveToFirst()) {
                    do {
                        ContentItem mContentItem = new ContentItem();
                        mContentItem.AyeIDs = new ArrayList<SuraItem>();
                        mContentItem.DescID = mCursor2.getString(mCursor2
                                .getColumnIndex("CultureDescriptionId"));
                        mContentItem.ID = mCursor2.getString(mCursor2
                                .getColumnIndex("CultureId"));

                        mContentItem.Path = getMinimalPath(mContentItem.ID, 4);
                        if (mContentItem.Path.length() > 3)
                            mContentItem.Path = mContentItem.Path.substring(0, mContentItem.Path.length() - 3);

                        mContentItem.Description = G.NumberToFarsi(mCursor2.getString(mCursor2
                                .getColumnIndex("Description")));

                        mContentItems.add(mContentItem);
                    } while (mCursor2.moveToNext());
                }
                // The inner cursor is closed on every pass so that one cursor is not left open per
                // link row while the outer cursor is still open.
                mCursor2.close();
            } while (mCursor.moveToNext());
        }

        mCursor.close();

        return mContentItems;
    }
}
