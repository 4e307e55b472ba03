/*
 * Reads and writes an SQLite encyclopedia database. Two tables hold the entries. The Cyclopedias
 * table is read both as the tree (ParentId, Title) and as the content source (Content, Description
 * and the like). A separate fav table, created by this class, stores saved entry IDs. Tree methods
 * build TreeItem lists one level at a time from ParentId, and they merge in the children of an
 * entry's referral target from CyclopediaReferals. Content methods first redirect through
 * getTargetRefence, then read the rows and build breadcrumb paths by climbing ParentId
 * recursively. Query methods close every cursor they open before returning.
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
import android.text.Html;

import isca.ir.fAndmQuran.G;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Opens the database at version 1. Because onUpgrade is empty, raising that number would leave the
 * schema as it is.
 */
public class CyclopediaDatabase extends SQLiteOpenHelper {
    
    public static final String DB_NAME = "Cyclopedias.db";
    public static final String REFERALS_TABLE = "CyclopediaReferals";
    /**
     * TREE_TABLE and DESCRIPTION_TABLE hold the same table name, so tree queries and content
     * queries read the same rows.
     */
    public static final String TREE_TABLE = "Cyclopedias";
    public static final String REFRENCE_TABLE = "CyclopediaReferences";
    public static final String DESCRIPTION_TABLE = "Cyclopedias";
    
    /**
     * Opens a writable database at once and creates fav if it is missing. SQLiteOpenHelper runs
     * onCreate only when it creates a new database file, so repeating the statement here covers a
     * file that already exists but has no fav table.
     */
    public CyclopediaDatabase(Context mContext) {
        super(mContext, DB_NAME, null, 1);
        SQLiteDatabase db = getWritableDatabase();
        String Query = "CREATE TABLE IF NOT EXISTS fav (id INTEGER PRIMARY KEY AUTOINCREMENT,contentID TEXT);" ;
        db.execSQL(Query);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes it harmless to run this statement both here and in the constructor.
        String Query = "CREATE TABLE IF NOT EXISTS fav (id INTEGER PRIMARY KEY AUTOINCREMENT,contentID TEXT);" ;
        db.execSQL(Query);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
    }
    
    /**
     * Toggles a favorite and returns the resulting state. For example, calling it twice with "12"
     * first inserts a row and returns true, then deletes it and returns false.
     */
    public boolean AddOrDeleteFavorite(String ID){
        SQLiteDatabase db = getReadableDatabase();
        boolean result = true;
        String sql = "SELECT * FROM fav where contentID = ?";
        Cursor mCursor = db.rawQuery(sql, new String[]{ID});
        int count = mCursor.getCount();
        mCursor.close();
        if(count > 0){
            // Deletes every fav row with this contentID, so any duplicates are removed together.
            sql = "DELETE FROM fav where contentID = ?";
            db.execSQL(sql, new Object[]{ID});
            result = false;
        }else{
            ContentValues values = new ContentValues();
            values.put("contentID", ID);
            // An insert needs an open handle, so a closed one is replaced by a writable one before
            // inserting.
            if(!db.isOpen()){
                db = getWritableDatabase();
            }
            db.insert("fav",null,values);            
            result = true;
        }
        return result;
    }
    
    /**
     * Returns true when at least one fav row has this contentID. It never writes.
     */
    public boolean FavExist(String ID){
        boolean result = false;
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT * FROM fav where contentID = ?";
        Cursor mCursor = db.rawQuery(sql, new String[]{ID});
        int count = mCursor.getCount();
        mCursor.close();
        if(count > 0){
            result = true;
        }
        return result;
    }  


    /**
     * Returns up to 100 favorite entries for a zero-based page: page 0 covers rows 0 to 99 and
     * page 2 starts at OFFSET 200. Each row becomes a ContentItem whose ID and DescID are both
     * CyclopediaId. Its Path is a breadcrumb of at most 4 titles from getMinimalPath, and its
     * Description is the Content column with HTML stripped.
     */
    public ArrayList<Object> getAllFav(int page) {

        ArrayList<Object> result = new ArrayList<Object>();
        SQLiteDatabase db = getReadableDatabase();
        // There is no ORDER BY, so which entries land on which page follows SQLite's row order.
        String sql = "SELECT * FROM "+CyclopediaDatabase.DESCRIPTION_TABLE+" where "+CyclopediaDatabase.DESCRIPTION_TABLE+".CyclopediaId in ( select contentID from fav) LIMIT " + 100 + " OFFSET "+(page * 100);
        Cursor mCursor = db.rawQuery(sql, null);

        if (mCursor.moveToFirst()) {
            do {

                ContentItem mContentItem = new ContentItem();
                mContentItem.AyeIDs = new ArrayList<>();

                mContentItem.DescID = mCursor.getString(mCursor
                        .getColumnIndex("CyclopediaId"));
                mContentItem.ID = mCursor.getString(mCursor
                        .getColumnIndex("CyclopediaId"));
                mContentItem.Path = getMinimalPath(
                        mContentItem.ID, 4);
                // getMinimalPath ends every title with the three characters " ← ", so cutting the
                // last three drops the trailing separator. For example, "A ← B ← " becomes "A ←
                // B". A path of three characters or fewer is left as it is.
                if(mContentItem.Path.length() > 3)
                    mContentItem.Path = mContentItem.Path.substring(0,mContentItem.Path.length() -3 );
                // Html.fromHtml with no image getter and no tag handler turns the markup into
                // plain text before G.NumberToFarsi is applied.
                mContentItem.Description = G.NumberToFarsi(Html
                        .fromHtml(
                                mCursor.getString(mCursor
                                        .getColumnIndex("Content")),null,null).toString());

                result.add(mContentItem);

            } while (mCursor.moveToNext());
        }

        mCursor.close();
        // Closes the shared database as well as the cursor. Later calls to getReadableDatabase
        // reopen it.
        db.close();
        return result;

    }

    /**
     * Paged tree loader. For ID 0 with a non-negative pageNumber, it returns top-level titles that
     * start with word, sorted by Title, 100 per page. Otherwise it returns every child of ID whose
     * title starts with word, sorted and unpaged. Each row becomes a collapsed TreeItem at the
     * given level.
     */
    public ArrayList<TreeItem> getTreeViewRoot(int ID, int level, String word,
            int pageNumber) {
        ArrayList<TreeItem> result = new ArrayList<TreeItem>();
        SQLiteDatabase db = getReadableDatabase();
        // This first statement is always replaced by one of the two branches below.
        String sql = "SELECT * FROM " + TREE_TABLE + " where ParentId = " + ID
                + " order by Title";
        if (ID == 0 && pageNumber >= 0) {
            sql = "SELECT * FROM " + TREE_TABLE
                    + " where ParentId = 0 and Title like ?"
                    + " order by Title limit " + 100 + " OFFSET "
                    + pageNumber * 100;
        } else {
            sql = "SELECT * FROM " + TREE_TABLE
                    + " where ParentId = " + ID + " and Title like ?"
                    + " order by Title ";
        }
        // Prefix match: an empty word becomes "%" and matches every title, while a null word
        // becomes the literal pattern "null%".
        Cursor mCursor = db.rawQuery(sql, new String[]{word + "%"});
        
        if (mCursor.moveToFirst()) {
            do {
                TreeItem mTreeItem = new TreeItem();
                // CyclopediaId is parsed from its string form, so a non-numeric value throws
                // NumberFormatException.
                mTreeItem.ID = Integer.valueOf(mCursor.getString(mCursor
                        .getColumnIndex("CyclopediaId")));
                mTreeItem.Name = G.NumberToFarsi(mCursor.getString(mCursor
                        .getColumnIndex("Title")));
                mTreeItem.level = level;
                mTreeItem.toggle = false;
                // hasNextChild only looks at the next row by ID; the referral check below can
                // still set HasChild to true.
                mTreeItem.HasChild = hasNextChild(mTreeItem.ID);
                mTreeItem.Items = new ArrayList<TreeItem>();
                int id = related("" + mTreeItem.ID);
                // A row that refers to another entry gets that entry's children nested under it.
                // The id != ID test stops an entry that refers to itself from expanding into
                // itself.
                if(id > 0 && id != mTreeItem.ID){
                    // Calls the three-argument overload with a non-zero id, so no title filter
                    // applies there. The nested items keep the same level value.
                    mTreeItem.Items.addAll(getTreeViewRoot(id, level, ""));
                    if(mTreeItem.Items.size() > 0){
                        mTreeItem.HasChild = true;
                    }
                }
                result.add(mTreeItem);

            } while (mCursor.moveToNext());
        }

        mCursor.close();

        // If the entry being expanded is itself a referral, its target's children are appended
        // beside its own. For example, if ID 5 refers to 9, the result is the children of 5
        // followed by the children of 9.
        int id = related("" + ID);
        if(id > 0 && id != ID){
            result.addAll(getTreeViewRoot(id, level, ""));
        }

        return result;
    }

    /**
     * Unpaged loader. Only ID 0 filters by title prefix, and neither case sorts. Unlike the paged
     * version, it also renames each referring row to "Title -> TargetTitle" using getTreeItemName.
     */
    public ArrayList<TreeItem> getTreeViewRoot(int ID, int level, String word) {
        ArrayList<TreeItem> result = new ArrayList<TreeItem>();
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT * FROM " + TREE_TABLE + " where ParentId = " + ID
                ;
        String[] args = null;
        // args stays null for a non-zero ID because that statement has no placeholder. Binding an
        // argument to a statement with no ? makes rawQuery fail.
        if (ID == 0) {
            sql = "SELECT * FROM " + TREE_TABLE
                    + " where ParentId = 0 and Title like ?";
            args = new String[]{word + "%"};
        }
        Cursor mCursor = db.rawQuery(sql, args);

        if (mCursor.moveToFirst()) {
            do {
                TreeItem mTreeItem = new TreeItem();
                mTreeItem.ID = Integer.valueOf(mCursor.getString(mCursor
                        .getColumnIndex("CyclopediaId")));
                mTreeItem.Name = G.NumberToFarsi(mCursor.getString(mCursor
                        .getColumnIndex("Title")));
                mTreeItem.level = level;
                mTreeItem.toggle = false;
                mTreeItem.HasChild = hasNextChild(mTreeItem.ID);
                mTreeItem.Items = new ArrayList<TreeItem>();
                int id = related("" + mTreeItem.ID);
                if(id > 0 && id != mTreeItem.ID){
                    // For example, a row titled Foo that refers to an entry titled Bar is shown as
                    // "Foo -> Bar".
                    mTreeItem.Name = mTreeItem.Name + " -> " + getTreeItemName(id);
                    mTreeItem.Items.addAll(getTreeViewRoot(id, level, ""));
                    if(mTreeItem.Items.size() > 0){
                        mTreeItem.HasChild = true;
                    }
                }
                result.add(mTreeItem);

            } while (mCursor.moveToNext());
        }

        mCursor.close();

        int id = related("" + ID);
        if(id > 0 && id != ID){
            result.addAll(getTreeViewRoot(id, level, ""));
        }

        return result;
    }

    /**
     * Returns the Title of the row with this CyclopediaId after G.NumberToFarsi, or "" when there
     * is no such row. If several rows match, the last one read wins.
     */
    public String getTreeItemName(int id) {
        SQLiteDatabase db = getReadableDatabase();

        String sql = "SELECT title FROM " + TREE_TABLE + " where CyclopediaId = " + id
                ;

        Cursor mCursor = db.rawQuery(sql, null);
        String result = "";
        if (mCursor.moveToFirst()) {
            do {                

                result = G.NumberToFarsi(mCursor.getString(mCursor
                        .getColumnIndex("Title")));

            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return result;
    }

    /**
     * Returns the first character of the title of the top-level row with the highest CyclopediaId,
     * taken after G.NumberToFarsi. With no top-level rows the result stays "", and substring(0, 1)
     * then throws StringIndexOutOfBoundsException.
     */
    public String getLastTreeAlephbet() {
        SQLiteDatabase db = getReadableDatabase();

        String sql = "SELECT title FROM " + TREE_TABLE + " where  ParentId = 0"
                + " order by CyclopediaId desc limit 1";

        Cursor mCursor = db.rawQuery(sql, null);
        String result = "";
        if (mCursor.moveToFirst()) {
            do {
                result = G.NumberToFarsi(mCursor.getString(mCursor
                        .getColumnIndex("Title")));

            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return result.substring(0, 1);
    }

    /**
     * Keeps, in input order, each prefix that begins at least one top-level title. For example,
     * {"a", "b"} with titles starting only with "b" gives ["b"], and a prefix repeated in the
     * input appears twice. LIMIT 1 is enough because only existence is tested.
     */
    public ArrayList<String> getTreeAlephbet(String[] alephbet) {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<String> result = new ArrayList<String>();
        for(int i=0;i<alephbet.length;i++){
            String sql = "SELECT title FROM " + TREE_TABLE + " where  ParentId = 0 and title like ? limit 1" ;
    
            Cursor mCursor = db.rawQuery(sql, new String[]{alephbet[i] + "%"});
    
            if (mCursor.getCount() > 0) {
                result.add(alephbet[i]);
            }
            mCursor.close();
        }
        return result;
    }

    /**
     * Substring search using "%word%". For ID 0 it searches the whole table at every depth, not
     * only top-level rows. For any other ID it searches only the children of that ID. Results are
     * not expanded through referrals and are not sorted.
     */
    public ArrayList<TreeItem> getTreeViewSearch(int ID, int level, String word) {
        ArrayList<TreeItem> result = new ArrayList<TreeItem>();
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT * FROM " + TREE_TABLE
                + " where parentid = " + ID + " and " + "Title like ?";
        if (ID == 0) {
            sql = "SELECT * FROM " + TREE_TABLE
                    + " where Title like ?";
        }
        Cursor mCursor = db.rawQuery(sql, new String[]{"%" + word + "%"});

        if (mCursor.moveToFirst()) {
            do {
                TreeItem mTreeItem = new TreeItem();
                mTreeItem.ID = Integer.valueOf(mCursor.getString(mCursor
                        .getColumnIndex("CyclopediaId")));
                mTreeItem.Name = G.NumberToFarsi(mCursor.getString(mCursor
                        .getColumnIndex("Title")));
                mTreeItem.level = level;
                mTreeItem.toggle = false;
                mTreeItem.HasChild = hasNextChild(mTreeItem.ID);
                mTreeItem.Items = new ArrayList<TreeItem>();
                result.add(mTreeItem);

            } while (mCursor.moveToNext());
        }

        mCursor.close();

        return result;
    }

    /**
     * Returns the CyclopediaTargetId of the first referral whose source is id, or 0 when there is
     * none. Callers treat 0 as meaning no referral.
     */
    public int related(String id) {
        int result = 0;
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT * FROM " + REFERALS_TABLE + " where CyclopediaSourceId="
                + id;
        Cursor mCursor = db.rawQuery(sql, null);
        mCursor.moveToFirst();
        // The cursor count, not the ignored result of moveToFirst, is what guards the column read.
        if (mCursor.getCount() > 0) {
            result = mCursor.getInt(mCursor
                    .getColumnIndex("CyclopediaTargetId"));
        }
        mCursor.close();
        return result;
    }

    // A node counts as having children when the row right after it names it as parent.
    public boolean hasNextChild(int id) {
        boolean result = false;
        SQLiteDatabase db = getReadableDatabase();
        // For example, id 40 has children only if row 41 has ParentId 40. A child stored at any
        // other ID is not seen.
        int NextID = id + 1;
        String sql = "SELECT ParentId FROM " + TREE_TABLE
                + " where CyclopediaId = " + NextID;
        Cursor mCursor = db.rawQuery(sql, null);
        if (mCursor.getCount() > 0) {

            mCursor.moveToFirst();
            // A NULL ParentId is skipped before parsing, because Integer.valueOf(null) would throw
            // NumberFormatException.
            if(mCursor.getString(0) != null){
                int parentID = Integer.valueOf(mCursor.getString(0));
                if (parentID == id) {
                    result = true;
                }
            }

        }
        mCursor.close();
        return result;
    }

    /**
     * Returns true when the entry's own row has a non-empty Description, DescriptionReference or
     * Creator. Otherwise it repeats the check on the entry's referral target, following chains
     * until it finds content or runs out of referrals.
     */
    public boolean hasDescription(int id) {

        boolean result = false;
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT * FROM " + DESCRIPTION_TABLE
                + " where CyclopediaId = " + id + " limit 1";
        Cursor mCursor = db.rawQuery(sql, null);
        mCursor.moveToFirst();
        if (mCursor.getCount() > 0) {
            String desc = mCursor.getString(mCursor.getColumnIndex("Description"));
            String creator = mCursor.getString(mCursor.getColumnIndex("DescriptionReference"));
            String content = mCursor.getString(mCursor.getColumnIndex("Creator"));
            
            if((desc != null && desc.length() > 0) || (creator != null && creator.length() > 0) || (content != null && content.length() > 0)){
                result = true;
            }
            else{
                result = false;
            }
        }
        mCursor.close();
        // The referral is consulted only when the entry's own row gave nothing, which includes the
        // case where no row exists.
        if(!result){
            sql = "SELECT CyclopediaTargetId FROM " + REFERALS_TABLE
                    + " where CyclopediaSourceId = " + id;
            mCursor = db.rawQuery(sql, null);
            mCursor.moveToFirst();
            if (mCursor.getCount() > 0) {                
                int res = mCursor.getInt(0);                
                mCursor.close();
                result = hasDescription(res);
            } else {
                mCursor.close();
            }
        }
        
        return result;
    }

    /**
     * If id has a referral, returns the target's map, following chains to the end. Otherwise it
     * builds the map from the entry's own row: description from Description, name_desc from
     * Content (each replaced by " - " when null), sub from Creator and shenase from Description
     * (both may be null). With no row the map is empty. The referral is checked first here,
     * whereas hasDescription checks the entry's own row first.
     */
    public HashMap<String, String> getDescription(String id) {
        HashMap<String, String> result = new HashMap<String, String>();
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT CyclopediaTargetId FROM " + REFERALS_TABLE
                + " where CyclopediaSourceId = " + id;
        Cursor mCursor = db.rawQuery(sql, null);
        mCursor.moveToFirst();
        if (mCursor.getCount() > 0) {
            int res = mCursor.getInt(0);                
            mCursor.close();
            result = getDescription("" + res);
        } else {
            mCursor.close();
            sql = "SELECT * FROM " + DESCRIPTION_TABLE
                    + " where CyclopediaId = " + id;
            mCursor = db.rawQuery(sql, null);
            mCursor.moveToFirst();
            if (mCursor.getCount() > 0) {
                result.put("description", mCursor.getString(mCursor
                        .getColumnIndex("Description")));
                if(result.get("description") == null)
                    result.put("description", " - ");
                result.put("name_desc", mCursor.getString(mCursor
                        .getColumnIndex("Content")));
                if(result.get("name_desc") == null)
                    result.put("name_desc", " - ");
                result.put("sub", mCursor.getString(mCursor
                        .getColumnIndex("Creator")));
                result.put("shenase", mCursor.getString(mCursor
                        .getColumnIndex("Description")));
            }
            mCursor.close();
        }
        
        return result;
    }

    /**
     * Returns DescriptionReference for the entry, "-" when there is no row, or null when the
     * column itself is NULL.
     */
    public String getItemRefrence(String id) {
        String result = "-";
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT DescriptionReference FROM " + CyclopediaDatabase.DESCRIPTION_TABLE
                + " where CyclopediaId = " + id;
        Cursor mCursor = db.rawQuery(sql, null);
        mCursor.moveToFirst();
        if (mCursor.getCount() > 0) {
            result = mCursor.getString(0);
        }
        mCursor.close();
        return result;
    }
    
    /**
     * Returns up to 100 entries per zero-based page whose Content contains Word anywhere. Items
     * are built as in getAllFav, except that Description is the raw Content without HTML
     * stripping, and the database is left open.
     */
    public ArrayList<Object> searchInContent(String Word, int page) {
        ArrayList<Object> result = new ArrayList<Object>();
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT * FROM " + DESCRIPTION_TABLE + " where Content like ?" +
                " LIMIT " + 100
                + " OFFSET "+(page * 100);
        Cursor mCursor = db.rawQuery(sql, new String[]{"%" + Word + "%"});

        if (mCursor.moveToFirst()) {
            do {
                ContentItem mContentItem = new ContentItem();
                mContentItem.AyeIDs = new ArrayList<>();

                mContentItem.DescID = mCursor.getString(mCursor
                        .getColumnIndex("CyclopediaId"));
                mContentItem.ID = mCursor.getString(mCursor
                        .getColumnIndex("CyclopediaId"));
                mContentItem.Path = getMinimalPath(
                        mContentItem.ID, 4);
                if(mContentItem.Path.length() > 3)
                    mContentItem.Path = mContentItem.Path.substring(0,mContentItem.Path.length() -3 );
                mContentItem.Description = G.NumberToFarsi(mCursor
                        .getString(mCursor
                                .getColumnIndex("Content")));

                result.add(mContentItem);

            } while (mCursor.moveToNext());
        }

        mCursor.close();

        return result;
    }

    /**
     * Builds a breadcrumb, root first, of at most level titles, each followed by " ← ". For
     * example, entry 30 with parent 20, whose parent 10 has a NULL ParentId, gives "T10 ← T20 ←
     * T30 ← " at level 4. At level 2, the call for 10 arrives with level 0 and adds nothing,
     * giving "T20 ← T30 ← ", so the nearest ancestors are the ones kept.
     */
    public String getMinimalPath(String id, int level) {
        String result = "";
        // A level of 0 or a null id ends the recursion with "".
        if(level != 0 && id != null){
            SQLiteDatabase db = getReadableDatabase();
            String sql = "SELECT * FROM " + CyclopediaDatabase.DESCRIPTION_TABLE
                    + " where CyclopediaId=" + id;
            Cursor mCursor = db.rawQuery(sql, null);
            if (mCursor.moveToFirst()) {
                do {
    
                    String fromID = mCursor.getString(mCursor.getColumnIndex("ParentId"));                
                    if (fromID != null) {
                        // Decrementing before the recursive call is what limits the chain to level
                        // rows.
                        level --;
                        result += getMinimalPath(fromID, level)+ mCursor.getString(mCursor
                                .getColumnIndex("Title")) + " ← " ;
                    } else {
                        result += mCursor.getString(mCursor
                                .getColumnIndex("Title")) + " ← ";
                    }
                } while (mCursor.moveToNext());
            }    
            mCursor.close();
            result = G.NumberToFarsi(result);
        }
        
        return result;
    }
    
    /**
     * Resolves a referral first, recursively. Otherwise it returns one DescriptionItem per
     * matching row, with only DescID set.
     */
    public ArrayList<DescriptionItem> GetContent(String ID){   
        ArrayList<DescriptionItem> result = new ArrayList<DescriptionItem>();
        
        int id = getTargetRefence(ID);
        if(id > 0){
            result = GetContent(""+id);
        }
        else { 
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT * FROM " + DESCRIPTION_TABLE + " where CyclopediaId=" + ID ;
        Cursor mCursor = db.rawQuery(sql, null);
       
        if (mCursor.moveToFirst()) {
            do {
                DescriptionItem mDescriptionItem = new DescriptionItem();
                mDescriptionItem.DescID = mCursor.getString(mCursor
                        .getColumnIndex("CyclopediaId"));
                
                
                result.add(mDescriptionItem);
  
                
            }while(mCursor.moveToNext());
        }
       
        mCursor.close();
        }
        return result;
    }
    
    /**
     * Resolves a referral first. Otherwise it returns the Content of each CyclopediaReferences row
     * for the entry, in ascending CyclopediaReferenceId order, or an empty list when there are
     * none.
     */
    public ArrayList<String> GetPavaragh(String ID){       
        ArrayList<String> result = new ArrayList<String>();
        
        int id = getTargetRefence(ID);
        if(id > 0){
            result = GetPavaragh(""+id);
        }
        else {   
            SQLiteDatabase db = getReadableDatabase();
            String sql = "SELECT * FROM " + REFRENCE_TABLE + " where CyclopediaId=" + ID + " order by CyclopediaReferenceId asc";
            Cursor mCursor = db.rawQuery(sql, null); 
                   
            if (mCursor.moveToFirst()) {
                do {
                    String text = mCursor.getString(mCursor
                                            .getColumnIndex("Content"));                      
                    result.add(text);
                }while(mCursor.moveToNext());
            }
            mCursor.close();
        }
        
        
        return result;
    }

    /**
     * Full content load. After resolving referrals, each item gets CultureID (the same id as
     * DescID), Description, an empty AyeIDs, a root-first Path from GetPath and Pavaragh from
     * GetPavaragh. Because of the redirect, the items carry the target's id, not the requested
     * one.
     */
    public ArrayList<DescriptionItem> GetContentWithID(String ID){
        ArrayList<DescriptionItem> result = new ArrayList<DescriptionItem>();
        
        int id = getTargetRefence(ID);
        if(id > 0){
            result = GetContentWithID(""+id);
        }
        else { 
            SQLiteDatabase db = getReadableDatabase();
            String sql = "SELECT * FROM " + DESCRIPTION_TABLE + " where CyclopediaId=" + ID ;
            Cursor mCursor = db.rawQuery(sql, null);
           
            if (mCursor.moveToFirst()) {
                do {
                    DescriptionItem mDescriptionItem = new DescriptionItem();
                    mDescriptionItem.DescID = mCursor.getString(mCursor
                            .getColumnIndex("CyclopediaId"));
                    mDescriptionItem.CultureID = mCursor.getString(mCursor
                            .getColumnIndex("CyclopediaId"));
                    mDescriptionItem.Description =  G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Content")));
                    mDescriptionItem.AyeIDs = new ArrayList<>();                
                    mDescriptionItem.Path = GetPath(mDescriptionItem.CultureID);
                    mDescriptionItem.Pavaragh = GetPavaragh(mDescriptionItem.CultureID);
                    
                    result.add(mDescriptionItem);
      
                    
                }while(mCursor.moveToNext());
            }
           
            mCursor.close();
            }
            return result;
        }

    /**
     * Loads the nearest entry with a lower CyclopediaId whose Content is non-empty, returning an
     * empty list when there is none, as before the first entry. length(Content) > 0 skips both
     * empty and NULL content, since length(NULL) is NULL. Referrals are not followed here.
     */
    public ArrayList<DescriptionItem> GetPrevContentWithID(String ID) {
        ArrayList<DescriptionItem> result = new ArrayList<DescriptionItem>();        
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT * FROM " + DESCRIPTION_TABLE + " where " + DESCRIPTION_TABLE
                + ".CyclopediaId < " + ID + " and length( Content ) > 0 ORDER BY "
                + DESCRIPTION_TABLE + ".CyclopediaId desc limit 1" ;
        Cursor mCursor = db.rawQuery(sql, null);
        
        if (mCursor.moveToFirst()) {
            do {
                DescriptionItem mDescriptionItem = new DescriptionItem();
                mDescriptionItem.DescID = mCursor.getString(mCursor
                        .getColumnIndex("CyclopediaId"));
                mDescriptionItem.CultureID = mCursor.getString(mCursor
                        .getColumnIndex("CyclopediaId"));
                mDescriptionItem.Description =  G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Content")));
                mDescriptionItem.AyeIDs = new ArrayList<>();                
                mDescriptionItem.Path = GetPath(mDescriptionItem.CultureID);
                mDescriptionItem.Pavaragh = GetPavaragh(mDescriptionItem.CultureID);
                
                result.add(mDescriptionItem);
  
                
            }while(mCursor.moveToNext());
        }
        
        mCursor.close();
        return result;
    }

    /**
     * The mirror of GetPrevContentWithID: it loads the nearest entry with a higher CyclopediaId
     * whose Content is non-empty.
     */
    public ArrayList<DescriptionItem> GetNextContentWithID(String ID) {
        ArrayList<DescriptionItem> result = new ArrayList<DescriptionItem>();        
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT * FROM " + DESCRIPTION_TABLE + " where " + DESCRIPTION_TABLE
                + ".CyclopediaId > " + ID + " and length( Content ) > 0 ORDER BY "
                + DESCRIPTION_TABLE + ".CyclopediaId ASC limit 1" ;
        Cursor mCursor = db.rawQuery(sql, null);
        
        if (mCursor.moveToFirst()) {
            do {
                DescriptionItem mDescriptionItem = new DescriptionItem();
                mDescriptionItem.DescID = mCursor.getString(mCursor
                        .getColumnIndex("CyclopediaId"));
                mDescriptionItem.CultureID = mCursor.getString(mCursor
                        .getColumnIndex("CyclopediaId"));
                mDescriptionItem.Description =  G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Content")));
                mDescriptionItem.AyeIDs = new ArrayList<>();                
                mDescriptionItem.Path = GetPath(mDescriptionItem.CultureID);
                mDescriptionItem.Pavaragh = GetPavaragh(mDescriptionItem.CultureID);
                
                result.add(mDescriptionItem);
  
                
            }while(mCursor.moveToNext());
        }
        
        mCursor.close();
        return result;
    }
    
    public ArrayList<SuraItem> GetAye(String CyclopediaId, String DescID){        
        ArrayList<SuraItem> result = new ArrayList<SuraItem>();
        return result;
    }
    
    /**
     * Returns the full ancestry, root first. Ancestors are added before the entry itself, the
     * recursion stops at a null or empty ParentId, there is no depth limit, and Name is the raw
     * Title.
     */
    public ArrayList<PathItem> GetPath(String CyclopediaId){
        ArrayList<PathItem> result = new ArrayList<PathItem>();
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT * FROM " + DESCRIPTION_TABLE + " where CyclopediaId=" + CyclopediaId;
        Cursor mCursor = db.rawQuery(sql, null);
        
        if (mCursor.moveToFirst()) {
            do {
                PathItem mPathItem = new PathItem();
                mPathItem.Name = mCursor.getString(mCursor.getColumnIndex("Title"));
                mPathItem.ID = mCursor.getString(mCursor.getColumnIndex("CyclopediaId"));
                String parent = mCursor.getString(mCursor
                        .getColumnIndex("ParentId"));
                if(parent != null && parent.length() > 0)
                    result.addAll(GetPath(parent));
                result.add(mPathItem);
            }while(mCursor.moveToNext());
        }
        
        mCursor.close();
        
        return result;
    }
    
    public String GetAye(String ID){        
        String result = "";
        return result;
    }
    
    public ArrayList<Object> GetAllRelatedAye(String ID){
        ArrayList<Object> result = new ArrayList<Object>();        
        return result;
    }

    /**
     * Returns the Content of every reference row for id, without following referrals and without
     * ordering, unlike GetPavaragh.
     */
    public ArrayList<String> getRefrence(String id) {

        ArrayList<String> result = new ArrayList<String>();
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT * FROM " + REFRENCE_TABLE + " where CyclopediaId="
                + id;
        Cursor mCursor = db.rawQuery(sql, null);
        if (mCursor.moveToFirst()) {
            do {
                result.add(mCursor.getString(mCursor
                        .getColumnIndex("Content")));
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return result;
    
    }

    /**
     * Returns the first referral target for id, or 0 when there is none. Content methods redirect
     * only when this is greater than 0.
     */
    public int getTargetRefence(int id) {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT CyclopediaTargetId FROM " + REFERALS_TABLE
                + " where CyclopediaSourceId = " + id;
        Cursor mCursor = db.rawQuery(sql, null);
        int res = 0;
        mCursor.moveToFirst();
        if (mCursor.getCount() > 0) {                
            res = mCursor.getInt(0);
                                 
        }
        mCursor.close();
        return res;
    }
    
    /**
     * The same query as the int overload, taking an id already in string form for concatenation
     * into the SQL.
     */
    public int getTargetRefence(String id) {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT CyclopediaTargetId FROM " + REFERALS_TABLE
                + " where CyclopediaSourceId = " + id;
        Cursor mCursor = db.rawQuery(sql, null);
        int res = 0;
        mCursor.moveToFirst();
        if (mCursor.getCount() > 0) {                
            res = mCursor.getInt(0);
                                 
        }
        mCursor.close();
        return res;
    }

}
