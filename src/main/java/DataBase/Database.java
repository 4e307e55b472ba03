/*
 * Reads a prebuilt SQLite database that holds a topic tree ("Cultures"), descriptions attached to
 * tree nodes, verses linked to node–description pairs, and keyword entries, and also keeps a local
 * "fav" table of description ids. Tree screens load one level at a time, and each node costs an
 * extra query to decide whether it can expand. Search and favourite lists return ContentItems
 * whose breadcrumb comes from the recursive getMinimalPath, while GetContentWithID builds a full
 * DescriptionItem with its verses (GetAye) and its complete ancestor chain (GetPath). Titles and
 * descriptions pass through G.NumberToFarsi before display, except in GetPath and in the verse
 * text.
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

public class Database extends SQLiteOpenHelper {

	/**
	 * The table names double as prefixes of their id columns, so DESCRIPTION_TABLE + "Id" yields
	 * the column "CultureDescriptionsId" and TREE_TABLE + "Id" yields "CulturesId". Renaming a
	 * constant therefore also changes every id column the queries refer to.
	 */
	public static final String DESCRIPTION_TABLE = "CultureDescriptions";
	public static final String TREE_TABLE = "Cultures";
	public static final String CULTURE_SURA_TABLE = "CultureSurahVerses";
	public static final String SURA_TABLE = "SurahVerses";
	public static final String CULTURE_KEYWORD = "CultureKeywords";
	public Database(Context mContext) {
		super(mContext, G.DataBaseName, null, 1);
		// onCreate runs only when the helper itself creates the database, so the same CREATE IF
		// NOT EXISTS is repeated here. That way a database file that already existed also gains
		// the fav table before any favourite query runs.
		SQLiteDatabase db = this.getWritableDatabase(); 
		String Query = "CREATE TABLE IF NOT EXISTS fav (id INTEGER PRIMARY KEY AUTOINCREMENT,contentID TEXT);";
        db.execSQL(Query);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String Query = "CREATE TABLE IF NOT EXISTS fav (id INTEGER PRIMARY KEY AUTOINCREMENT,contentID TEXT);";
        db.execSQL(Query);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	/**
	 * Toggles a favourite and returns true when it inserted the row and false when it deleted. If
	 * the same contentID was stored more than once, the DELETE removes every copy in one call.
	 */
	public boolean AddOrDeleteFavorite(String ID){//add if not exist otherwise delete 
		boolean add = true;
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT * FROM fav where contentID = ?";
		Cursor mCursor = db.rawQuery(sql, new String[]{String.valueOf(ID)});
		int count = mCursor.getCount();
		mCursor.close();
		if(count > 0){
			sql = "DELETE FROM fav where contentID = ?";
			db.execSQL(sql, new Object[]{String.valueOf(ID)});
			add = false;
		}else{
			ContentValues values = new ContentValues();
			values.put("contentID", ID);
			// Reopens a writable handle only if the one obtained above has been closed in the
			// meantime.
			if(!db.isOpen()) db = this.getWritableDatabase();
			db.insert("fav", null, values);
			add = true;
		}
		return add;
	}
	public boolean FavExist(String ID){
		boolean exist = false;
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT * FROM fav where contentID = ?";
		Cursor mCursor = db.rawQuery(sql, new String[]{String.valueOf(ID)});
		int count = mCursor.getCount();
		mCursor.close();
		if(count > 0) exist = true;
		return exist;
	}
	/**
	 * Pages are 100 rows each: page 0 covers rows 0–99 and page 2 starts at offset 200. Only
	 * description rows whose id appears in fav are returned, and each breadcrumb climbs at most 2
	 * levels.
	 */
	public ArrayList<Object> getAllFav(int page){
		ArrayList<Object> items = new ArrayList<Object>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT * FROM " + Database.DESCRIPTION_TABLE + " where "+ Database.DESCRIPTION_TABLE +"Id in ( select contentID from fav) LIMIT 100 OFFSET " + (page * 100) ;
		Cursor mCursor = db.rawQuery(sql, null);
		if(mCursor.moveToFirst()){
			do{
				ContentItem mContentItem = new ContentItem();
				mContentItem.AyeIDs = new ArrayList<>();
				mContentItem.DescID = mCursor.getString(mCursor.getColumnIndex(Database.DESCRIPTION_TABLE+"Id"));
				mContentItem.ID = mCursor.getString(mCursor.getColumnIndex(Database.TREE_TABLE+"Id"));
				mContentItem.Path = getMinimalPath(mContentItem.ID, 2);
				// Every title in the path is followed by " ← ", which is three characters, so this
				// cut drops the separator after the last title. Paths of three characters or fewer
				// are left as they are.
				if(mContentItem.Path.length() > 3)
					mContentItem.Path = mContentItem.Path.substring(0, mContentItem.Path.length()-3);
				mContentItem.Description  = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Description")));
				items.add(mContentItem);
			}while(mCursor.moveToNext());
		}
		mCursor.close();
		return items;
	}
	/**
	 * An id of 0 selects the top level, meaning rows with a null parentid. Every returned node
	 * gets the given level, starts collapsed, and has an empty Items list for its children to be
	 * filled in later.
	 */
	public ArrayList<TreeItem> getTreeViewRoot(int id,int level){
		ArrayList<TreeItem> nodeList = new ArrayList<TreeItem>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT * FROM " + Database.TREE_TABLE + " where parentid = " + id;
		if(id == 0)sql = "SELECT * FROM " + Database.TREE_TABLE + " where parentid is null ";
		Cursor mCursor = db.rawQuery(sql, null);
		if(mCursor.moveToFirst()){
			do{
				TreeItem mTreeItem = new TreeItem();
				mTreeItem.ID = Integer.valueOf(mCursor.getString(mCursor.getColumnIndex("CultureId")));
				mTreeItem.Name = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Title")));
				mTreeItem.level = level;
				mTreeItem.toggle = false;
				mTreeItem.HasChild = this.hasNextChild(mTreeItem.ID);
				mTreeItem.Items = new ArrayList<TreeItem>();
				nodeList.add(mTreeItem);
			}while(mCursor.moveToNext());
		}
		mCursor.close();
		return nodeList;
	}
	/**
	 * Works like getTreeViewRoot but keeps only titles containing Word. The word is bound as a
	 * parameter inside %…% wildcards, while the parent id is concatenated into the SQL text.
	 */
	public ArrayList<TreeItem> getTreeViewSearch(int id,int level,String Word){
		ArrayList<TreeItem> nodeList = new ArrayList<TreeItem>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT * FROM " + Database.TREE_TABLE + " where parentid = " + id + " and Title like ?";
		if(id == 0)sql = "SELECT * FROM " + Database.TREE_TABLE + " where parentid is null and Title like ?";
		Cursor mCursor = db.rawQuery(sql, new String[]{"%" + Word + "%"});
		if(mCursor.moveToFirst()){
			do{
				TreeItem mTreeItem = new TreeItem();
				mTreeItem.ID = Integer.valueOf(mCursor.getString(mCursor.getColumnIndex("CultureId")));
				mTreeItem.Name = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Title")));
				mTreeItem.level = level;
				mTreeItem.toggle = false;
				mTreeItem.HasChild = this.hasNextChild(mTreeItem.ID);
				mTreeItem.Items = new ArrayList<TreeItem>();
				nodeList.add(mTreeItem);
			}while(mCursor.moveToNext());
		}
		mCursor.close();
		return nodeList;
	}
	// a node has children when the row with the next id has it as parent
	public boolean hasNextChild(int id){
		boolean hasChild = false;
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT ParentId FROM " + Database.TREE_TABLE + " where Cultureid = " + (id+1);
		Cursor mCursor = db.rawQuery(sql, null);
		if(mCursor.getCount()>0){
			mCursor.moveToFirst();
			if(mCursor.getString(0)!=null){
				int parentID = Integer.valueOf(mCursor.getString(0));
				if(parentID==id)
					hasChild = true;
			}
		}
		mCursor.close();
		return hasChild;
	}
	/**
	 * The argument is compared with the CulturesId column, so the result is true when at least one
	 * description row belongs to that tree node.
	 */
	public boolean hasDescription(int DescId) {
		boolean res = false;
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT " + Database.DESCRIPTION_TABLE + "Id FROM " + Database.DESCRIPTION_TABLE + " where "
				+ Database.TREE_TABLE + "Id = " + DescId + " limit 1";
		Cursor mCursor = db.rawQuery(sql, null);
		if (mCursor.getCount() > 0) {
			res = true;
		}
		mCursor.close();
		return res;
	}
	
	/**
	 * Finds the keyword row through the tree node's CultureKeywordsId. When no row matches, the
	 * map comes back empty. When a row exists, both "description" and "sub" are present, with " -
	 * " standing in for null columns.
	 */
	public HashMap<String, String> getDescription(String id) {
		HashMap<String, String> result = new HashMap<String, String>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT * FROM " + Database.CULTURE_KEYWORD + " where " + Database.CULTURE_KEYWORD + "Id = "
				+ "( select "+ Database.CULTURE_KEYWORD +"Id from "+ Database.TREE_TABLE + " where " + Database.TREE_TABLE + "Id = " + id + " ) ";
		Cursor mCursor = db.rawQuery(sql, null);
		mCursor.moveToFirst();
		if (mCursor.getCount() > 0) {
			result.put("description", mCursor.getString(mCursor.getColumnIndex("Description")));
			if(result.get("description")==null) result.put("description", " - ");
			result.put("sub", mCursor.getString(mCursor.getColumnIndex("SubTitles")));
			if(result.get("sub")==null) result.put("sub", " - ");
		}
		mCursor.close();
		return result;
	}

	/**
	 * Searches description text, 100 rows per page. Unlike the favourites list, each breadcrumb
	 * climbs up to 4 levels.
	 */
	public ArrayList<Object> searchInContent(String Word, int Page) {
		ArrayList<Object> items = new ArrayList<Object>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT * FROM "+ Database.DESCRIPTION_TABLE + " where Description like ? LIMIT 100 OFFSET " + (Page * 100);
		Cursor mCursor = db.rawQuery(sql, new String[]{"%" + Word + "%"});
		if(mCursor.moveToFirst()){
			do{
				ContentItem mContentItem = new ContentItem();
				mContentItem.AyeIDs = new ArrayList<>();
				mContentItem.DescID = mCursor.getString(mCursor.getColumnIndex(Database.DESCRIPTION_TABLE+"Id"));
				mContentItem.ID = mCursor.getString(mCursor.getColumnIndex(Database.TREE_TABLE+"Id"));
				mContentItem.Path = getMinimalPath(mContentItem.ID, 4);
				if(mContentItem.Path.length() > 3)
					mContentItem.Path = mContentItem.Path.substring(0, mContentItem.Path.length()-3);
				mContentItem.Description  = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Description")));
				items.add(mContentItem);
			}while(mCursor.moveToNext());
		}
		mCursor.close();
		return items;
	}
	// builds the title path of a node, going up at most level levels
	public String getMinimalPath(String id,int level){
		String text = "";
		if(level==0 || id==null) return "";
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT * FROM "+ Database.TREE_TABLE + " where " + Database.TREE_TABLE + "Id=" + id;
		Cursor mCursor = db.rawQuery(sql, null);
		if(mCursor.moveToFirst()){
			do{
				String fromID = mCursor.getString(mCursor.getColumnIndex("ParentId"));
				if(fromID!=null){
					// The ancestors' path is placed before this node's title, so the string reads
					// from the root down to the node.
					text += getMinimalPath(fromID,level-1)+
						mCursor.getString(mCursor.getColumnIndex("Title")) + " " + "\u2190" + " ";
				}else{
				text += mCursor.getString(mCursor.getColumnIndex("Title")) + " " + "\u2190" + " ";
				}
			}while(mCursor.moveToNext());
		}
		mCursor.close();
		return  G.NumberToFarsi(text);
	}
	/**
	 * Returns one item per description of the tree node. Only DescID is filled in; the other
	 * fields stay unset.
	 */
	public ArrayList<DescriptionItem> GetContent(String ID){
		ArrayList<DescriptionItem> Items = new ArrayList<DescriptionItem>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT * FROM "+ Database.DESCRIPTION_TABLE + " where " + Database.TREE_TABLE + "Id=" + ID;
		Cursor mCursor = db.rawQuery(sql, null);
		if(mCursor.moveToFirst()){
			do{
				DescriptionItem mDescriptionItem = new DescriptionItem();
				mDescriptionItem.DescID = mCursor.getString(mCursor.getColumnIndex(Database.DESCRIPTION_TABLE+"Id"));
				Items.add(mDescriptionItem);
			}while(mCursor.moveToNext());
		}
		mCursor.close();
		return Items;
	}
	/**
	 * Builds complete items for one description id. Each item gets its text, the verses linked to
	 * its node–description pair, and the full ancestor path, which costs two further queries per
	 * row.
	 */
	public ArrayList<DescriptionItem> GetContentWithID(String DescId){
		ArrayList<DescriptionItem> Items = new ArrayList<DescriptionItem>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT * FROM "+ Database.DESCRIPTION_TABLE + " where " + Database.DESCRIPTION_TABLE + "Id=" + DescId;
		Cursor mCursor = db.rawQuery(sql, null);
		if(mCursor.moveToFirst()){
			do{
				DescriptionItem mDescriptionItem = new DescriptionItem();
				mDescriptionItem.DescID = mCursor.getString(mCursor.getColumnIndex(Database.DESCRIPTION_TABLE+"Id"));
				mDescriptionItem.CultureID = mCursor.getString(mCursor.getColumnIndex(Database.TREE_TABLE+"Id"));
				mDescriptionItem.Description = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Description")));
				mDescriptionItem.AyeIDs = this.GetAye(mDescriptionItem.CultureID, mDescriptionItem.DescID);
				mDescriptionItem.Path = this.GetPath(mDescriptionItem.CultureID);
				Items.add(mDescriptionItem);
			}while(mCursor.moveToNext());
		}
		mCursor.close();
		return Items;
	}
	/**
	 * Selects verses through the CultureSurahVerses link table, so a verse is returned only when
	 * it is linked to both this culture id and this description id.
	 */
	public ArrayList<SuraItem> GetAye(String CultureId,String DescId){
		ArrayList<SuraItem> Items = new ArrayList<SuraItem>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT * FROM " + Database.SURA_TABLE + " where " + Database.SURA_TABLE + "Id " +
				"in (select " + Database.SURA_TABLE + "Id from " + Database.CULTURE_SURA_TABLE + " where " + Database.TREE_TABLE + "Id=" 
				+ CultureId + " and " + Database.DESCRIPTION_TABLE + "Id=" + DescId + ")";
		Cursor mCursor = db.rawQuery(sql, null);
		if(mCursor.moveToFirst()){
			do{
				SuraItem mSuraItem = new SuraItem();
				mSuraItem.Text = mCursor.getString(mCursor.getColumnIndex("VerseContent"));
				mSuraItem.ID = mCursor.getString(mCursor.getColumnIndex(Database.SURA_TABLE+"Id"));
				mSuraItem.SuraID = mCursor.getString(mCursor.getColumnIndex("QuranSurahId"));
				Items.add(mSuraItem);
			}while(mCursor.moveToNext());
		}
		mCursor.close();
		return Items;
	}
	/**
	 * Recurses into the parent before adding the current node, so the list runs from the root down
	 * to ID. There is no depth limit here, and both a null and an empty ParentId end the climb.
	 */
	public ArrayList<PathItem> GetPath(String ID){
		ArrayList<PathItem> Items = new ArrayList<PathItem>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT * FROM " + Database.TREE_TABLE + " where " + Database.TREE_TABLE + "Id=" + ID;
		Cursor mCursor = db.rawQuery(sql, null);
		if(mCursor.moveToFirst()){
			do{
				PathItem mPathItem = new PathItem();
				mPathItem.Name = mCursor.getString(mCursor.getColumnIndex("Title"));
				mPathItem.ID = mCursor.getString(mCursor.getColumnIndex(Database.TREE_TABLE + "Id"));
				String ParentId = mCursor.getString(mCursor.getColumnIndex("ParentId"));
				if(ParentId!=null && ParentId.length()>0){
					Items.addAll(GetPath(ParentId));
				}
				Items.add(mPathItem);
			}while(mCursor.moveToNext());
		}
		mCursor.close();
		return Items;
	}

	/**
	 * Returns the VerseContent of the verse with this id. It returns "" when no row matches, and
	 * the last row's text if several rows match.
	 */
	public String GetAye(String id) {
		String text="";
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT * FROM " + Database.SURA_TABLE + " where " + Database.SURA_TABLE + "Id=" + id;
		Cursor mCursor = db.rawQuery(sql, null);
		if(mCursor.moveToFirst()){
			do{
				text = mCursor.getString(mCursor.getColumnIndex("VerseContent"));
			}while(mCursor.moveToNext());
		}
		mCursor.close();
		return text;
	}

	/**
	 * For every link row that ties verse ID to a description, this loads that description row
	 * separately. A description linked to the verse more than once therefore appears more than
	 * once in the result.
	 */
	public ArrayList<Object> GetAllRelatedAye(String ID) {
		ArrayList<Object> items = new ArrayList<Object>();
		SQLiteDatabase db = this.getReadableDatabase();
		String GetIDs = "SELECT " + Database.DESCRIPTION_TABLE + "Id FROM " + Database.CULTURE_SURA_TABLE + " where " + Database.SURA_TABLE + "Id=" + ID;
		Cursor mCursor = db.rawQuery(GetIDs, null);
		if(mCursor.moveToFirst()){
			do{
				String sql = "SELECT * FROM "+ Database.DESCRIPTION_TABLE + " where " + Database.DESCRIPTION_TABLE + "Id=" + mCursor.getString(0);
				Cursor mCursor2 = db.rawQuery(sql, null);
				if(mCursor2.moveToFirst()){
					do{
						ContentItem mContentItem = new ContentItem();
						mContentItem.AyeIDs = new ArrayList<>();
						mContentItem.DescID = mCursor2.getString(mCursor2.getColumnIndex(Database.DESCRIPTION_TABLE+"Id"));
						mContentItem.ID = mCursor2.getString(mCursor2.getColumnIndex(Database.TREE_TABLE+"Id"));
						mContentItem.Path = getMinimalPath(mContentItem.ID, 4);
						if(mContentItem.Path.length() > 3)
							mContentItem.Path = mContentItem.Path.substring(0, mContentItem.Path.length()-3);
						mContentItem.Description  = G.NumberToFarsi(mCursor2.getString(mCursor2.getColumnIndex("Description")));
						items.add(mContentItem);
					}while(mCursor2.moveToNext());
				}
				// The inner cursor is closed on each pass of the outer loop, so only one extra
				// cursor is open at any time.
				mCursor2.close();
			}while(mCursor.moveToNext());
		}
		
		mCursor.close();
		return items;
	}
}
