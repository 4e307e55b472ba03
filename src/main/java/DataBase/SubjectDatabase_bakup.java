/*
 * Wraps an SQLite database of subjects arranged as a parent/child tree, notes attached to
 * subjects, verses linked to notes, subject-to-subject referrals, and a local favourites table.
 * Tree methods read one level at a time by parent id, and a subject's referral target can pull
 * that subject's children into the level being built. Note lists become ContentItem or
 * DescriptionItem objects, with a text path or PathItem chain built by walking ParentId links
 * upward. Favourites are stored as note ids in the fav table, which the constructor creates, so
 * callers can toggle and list them straight away.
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

public class SubjectDatabase_bakup extends SQLiteOpenHelper{

     public static final String DB_NAME = "Subject.db"; 
     public static final String TREE_TABLE = "Subjects"; 
	 public static  final String SURA_TABLE = "SurahVerses";
	 public static  final String DESCRIPTION_TABLE = "SubjectNotes";
	 public static  final String REFERALS_TABLE = "SubjectReferals";
	 public static  final String REFRENCE_TABLE = "subjectReferences";

     /**
      * SQLiteOpenHelper runs onCreate only when the database file is new, so the constructor also
      * creates fav with IF NOT EXISTS, covering a file that already exists without that table; it
      * also opens the writable database eagerly.
      */
     public SubjectDatabase_bakup(Context mContext) { 
         super(mContext, DB_NAME, null, 1);
         SQLiteDatabase db = this.getWritableDatabase();
         String Query="CREATE TABLE IF NOT EXISTS fav (id INTEGER PRIMARY KEY AUTOINCREMENT,contentID TEXT);";
         db.execSQL(Query);
     } 
	 
 	@Override 
 	public void onCreate(SQLiteDatabase db) { 
 		   String Query="CREATE TABLE IF NOT EXISTS fav (id INTEGER PRIMARY KEY AUTOINCREMENT,contentID TEXT);";
 		   db.execSQL(Query);
 	} 
 	@Override 
 	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
 	} 

 	// Toggles the favourite state; returns true when the item was added
 	public boolean AddOrDeleteFavorite(String ID)
	{boolean ret=false;
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT * FROM fav where contentID = ?";
		Cursor mCursor = db.rawQuery(sql, new String[]{String.valueOf(ID)});
		int count=mCursor.getCount();
		mCursor.close();
		if (count>0)
		{ ret=false;
		sql="DELETE FROM fav where contentID = ?";
		db.execSQL(sql, new Object[]{String.valueOf(ID)});
		
		}
		else
		{ ret=true;
		ContentValues values = new ContentValues();

		values.put("contentID",ID);
		// The same handle is reused for the insert and is reopened as writable only if it is found
		// closed.
		if (db.isOpen()==false)
			db=this.getWritableDatabase();
		 db.insert("fav", null, values);
		}
		return ret;
		
	}
	/**
	 * True when at least one fav row holds this id, so duplicates still count as one favourite.
	 */
	public boolean FavExist(String ID)
	{boolean ret=false;
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT * FROM fav where contentID = ?";
		Cursor mCursor = db.rawQuery(sql, new String[]{String.valueOf(ID)});
		int count=mCursor.getCount();
		mCursor.close();
		if (count>0)
		{  ret=true;
		}
		
		return ret;
		
	}
	/**
	 * Pages hold 100 notes each: page 0 covers rows 0 to 99, and page 3 uses OFFSET 300. The path
	 * for each note goes at most two titles up.
	 */
	public ArrayList<Object> getAllFav(int page)
	{
		ArrayList<Object> ret=new ArrayList<Object>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT * FROM SubjectNotes where SubjectNoteId in ( select contentID from fav) LIMIT 100 OFFSET "+(page*100);
		Cursor mCursor = db.rawQuery(sql, null);

		if (mCursor.moveToFirst()) {
			do {
				ContentItem mContentItem = new ContentItem();
				mContentItem.AyeIDs = new ArrayList<SuraItem>();
				mContentItem.DescID = mCursor.getString(mCursor.getColumnIndex("SubjectNoteId"));
				mContentItem.ID = mCursor.getString(mCursor.getColumnIndex("SubjectId"));
				mContentItem.Path = getMinimalPath(mContentItem.ID,2);
				// Every path segment ends with a space, character 8592 and another space, three
				// characters in all, so removing the last three drops the trailing separator; a
				// path of three characters or fewer is kept as it is.
				if (mContentItem.Path.length()>3)
					mContentItem.Path=mContentItem.Path.substring(0,mContentItem.Path.length()-3);
				mContentItem.Description = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Description")));
				ret.add(mContentItem);
			} while (mCursor.moveToNext());
		}
		mCursor.close();
		return ret;
	}
	
	/**
	 * With ID 0 the method returns root subjects whose title starts with word, sorted by title;
	 * for any other ID it returns that subject's direct children and ignores word. Each returned
	 * item has level set to the level argument and toggle false.
	 */
	public ArrayList<TreeItem> getTreeViewRoot(int ID, int level, String word) {
		ArrayList<TreeItem> ret = new ArrayList<TreeItem>();
		SQLiteDatabase db = this.getReadableDatabase();

		String sql = "SELECT * FROM " + TREE_TABLE + " where parentid = " + ID;
		String[] args = null;
		if (ID == 0) {
			sql = "SELECT * FROM " + TREE_TABLE + " where ParentId is null and Title like ?  order by Title " ;
			args = new String[]{word+"%"};

		}
		Cursor mCursor = db.rawQuery(sql, args);
		if (mCursor.moveToFirst()) {
			do {
				TreeItem mTreeItem = new TreeItem();
				mTreeItem.ID = Integer.valueOf(mCursor.getString(mCursor.getColumnIndex("SubjectId")));
				mTreeItem.Name = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Title")));
				mTreeItem.level = level;
				mTreeItem.toggle = false;
				mTreeItem.HasChild = Integer.valueOf(mCursor.getString(mCursor.getColumnIndex("hasChild"))) > 0;
				mTreeItem.Items = new ArrayList<TreeItem>();
				// a referral to another subject pulls in that subject's children
				int id=related(""+mTreeItem.ID,db);
				// A referral that points back to the item itself is ignored. Otherwise the
				// target's title is appended after " -> " and the target's children are loaded at
				// once, at the same level, so HasChild turns true when the target has any.
				if (id>0&&id!=mTreeItem.ID)
					{mTreeItem.Name=mTreeItem.Name+" -> "+this.getTreeItemName(id);
					
					mTreeItem.Items.addAll(getTreeViewRoot(id,level,""));
					if (mTreeItem.Items.size()>0)
						mTreeItem.HasChild=true;
					}
				
				
				
				ret.add(mTreeItem);
			} while (mCursor.moveToNext());
		}
		mCursor.close();
		// If the parent being expanded has its own referral, the target's children are appended
		// after the parent's own children, so a referring subject shows both sets.
		int id=related(""+ID,db);
		if (id>0&&id!=ID)
			{ret.addAll(getTreeViewRoot(id,level,""));
			}
		
		return ret;
	}

	
	/**
	 * Returns an empty string when no subject has this id; if several rows match, the last one
	 * wins.
	 */
	public String getTreeItemName(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		
		String sql = "SELECT title FROM " + TREE_TABLE + " where SubjectId = " + id;
		
		Cursor mCursor = db.rawQuery(sql, null);
		String ret="";
		if (mCursor.moveToFirst()) {
			do {
				
				ret = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Title")));
				
			} while (mCursor.moveToNext());
		}
		mCursor.close();
		
		return ret;
	}
	/**
	 * Searches only one level, matching word anywhere in the title, with no ordering and no
	 * referral handling. Items stays empty even when HasChild is true, so deeper levels need
	 * another call.
	 */
	public ArrayList<TreeItem> getTreeViewSearch(int ID, int level, String word) {
		ArrayList<TreeItem> ret = new ArrayList<TreeItem>();
		SQLiteDatabase db = this.getReadableDatabase();

		String sql = "SELECT * FROM " + TREE_TABLE + " where parentid = " + ID+" and Title like ?";
		if(ID==0)
			sql = "SELECT * FROM " + TREE_TABLE + " where parentid is null and Title like ?";
		Cursor mCursor = db.rawQuery(sql, new String[]{"%"+word+"%"});
		
		if (mCursor.moveToFirst()) {
			do {
				TreeItem mTreeItem = new TreeItem();
				mTreeItem.ID = Integer.valueOf(mCursor.getString(mCursor.getColumnIndex("SubjectId")));
				mTreeItem.Name = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Title")));
				mTreeItem.level = level;
				mTreeItem.toggle = false;
				mTreeItem.HasChild = Integer.valueOf(mCursor.getString(mCursor.getColumnIndex("hasChild"))) > 0;
				mTreeItem.Items = new ArrayList<TreeItem>();
				ret.add(mTreeItem);
				
				
			} while (mCursor.moveToNext());
		}
		mCursor.close();
		return ret;
		
	}

	// Returns the referral target of a subject, or 0 when there is none
	public int related(String id,SQLiteDatabase db) {
		String sql = "SELECT * FROM " + REFERALS_TABLE + " where source=" + id;
		int ret =0;
		Cursor mCursor = db.rawQuery(sql, null);
		mCursor.moveToFirst();
		if (mCursor.getCount()>0)
			ret=mCursor.getInt(mCursor.getColumnIndex("target"));
		mCursor.close();
		return ret;
	}

	/**
	 * Reads the first column, hasChild: any nonzero value gives true, and an unknown id gives
	 * false.
	 */
	public boolean hasNextChild(int id, SQLiteDatabase db) {
		String sql = "SELECT hasChild FROM " + TREE_TABLE + " where subjectId = " + id;
		boolean ret =false;
		Cursor mCursor = db.rawQuery(sql, null);
		if (mCursor.getCount()>0){
			mCursor.moveToFirst();
			ret=mCursor.getInt(0)==0?false:true;
			
		}
		mCursor.close();
		return ret;
	}

	/**
	 * The limit of 1 keeps the count at 0 or 1, since only existence matters.
	 */
	public boolean hasDescription(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT SubjectId FROM " + DESCRIPTION_TABLE + " where SubjectId = " + id+" limit 1";
		boolean ret = false;
		Cursor mCursor = db.rawQuery(sql, null);
		
		if (mCursor.getCount()>0){
			ret = true;
		}
		mCursor.close();
		return ret;
	}
	/**
	 * Reads the Description column of the Subjects table, not the notes table. An unknown id
	 * yields an empty map. A found subject always gets both keys, with " - " standing in for a
	 * null description and " - " always placed under sub.
	 */
	public HashMap<String, String> getDescription(String id)
	{   HashMap<String,String > ret=new HashMap<String,String>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT * FROM " + TREE_TABLE + " where SubjectId =" + id  ;
		Cursor mCursor = db.rawQuery(sql, null);
		mCursor.moveToFirst();
		if (mCursor.getCount()>0)
		{
			ret.put("description", mCursor.getString(mCursor.getColumnIndex("Description")));
			if (ret.get("description")==null)
			{
				ret.put("description", " - ");
			}
			ret.put("sub", " - ");
		}
		
		mCursor.close();
		return ret;
	}

	/**
	 * Matches Word anywhere in the note text and pages by 100, like getAllFav, but builds each
	 * path up to four titles deep.
	 */
	public ArrayList<Object> searchInContent(String Word,int page) {
		ArrayList<Object> ret = new ArrayList<Object>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT * FROM " + DESCRIPTION_TABLE + " where Description like ? LIMIT 100 OFFSET "+(page*100);
		Cursor mCursor = db.rawQuery(sql, new String[]{"%" + Word + "%"});

		if (mCursor.moveToFirst()) {
			do {
				ContentItem mContentItem = new ContentItem();
				mContentItem.AyeIDs = new ArrayList<SuraItem>();
				mContentItem.DescID = mCursor.getString(mCursor.getColumnIndex("SubjectNoteId"));
				mContentItem.ID = mCursor.getString(mCursor.getColumnIndex("SubjectId"));
				mContentItem.Path = getMinimalPath(mContentItem.ID,4);
				if (mContentItem.Path.length()>3)
					mContentItem.Path=mContentItem.Path.substring(0,mContentItem.Path.length()-3);
				mContentItem.Description = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Description")));
				ret.add(mContentItem);
			} while (mCursor.moveToNext());
		}
		mCursor.close();
		return ret;
	}
	
	
	// Builds the subject's ancestor path, at most 'level' steps up, joined by arrows
	public String getMinimalPath(String id,int level)
	{
	
		
		String ret="";
		if (level==0||id==null)
			return ret;
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT * FROM Subjects where SubjectId="+id;
		Cursor mCursor = db.rawQuery(sql, null);
		
		if (mCursor.moveToFirst()) {
			do {
				String fromID=mCursor.getString(mCursor.getColumnIndex("ParentId"));
				if (fromID!=null)
					{
						level--;
						// The ancestor part is built first, so titles read from the top down to
						// this subject.
						ret+=getMinimalPath(fromID,level)+mCursor.getString(mCursor.getColumnIndex("Title"))+" "+String.valueOf((char) 8592)+" ";
				}
				else
					ret+=mCursor.getString(mCursor.getColumnIndex("Title"))+" "+String.valueOf((char) 8592)+" "; 
			} while (mCursor.moveToNext());
		}
		mCursor.close();
		return G.NumberToFarsi(ret);
	}

	/**
	 * Only DescID is filled in; for text, verses and path, fetch each note through
	 * GetContentWithID.
	 */
	public ArrayList<DescriptionItem> GetContent(String ID)
	{
		ArrayList<DescriptionItem> ret = new ArrayList<DescriptionItem>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT * FROM " + DESCRIPTION_TABLE + " where SubjectId=" + ID;
		
		Cursor mCursor = db.rawQuery(sql, null);

		if (mCursor.moveToFirst()) {
			do {
				DescriptionItem mDescriptionItem = new DescriptionItem();
				mDescriptionItem.DescID = mCursor.getString(mCursor.getColumnIndex("SubjectNoteId"));
				ret.add(mDescriptionItem);
			} while (mCursor.moveToNext());
		}
		mCursor.close();
		return ret;

	}
	/**
	 * Returns the note with this SubjectNoteId, fully populated. For each row it runs two more
	 * queries: one for the linked verses and a recursive one for the path.
	 */
	public ArrayList<DescriptionItem> GetContentWithID(String ID)
	{
		ArrayList<DescriptionItem> ret = new ArrayList<DescriptionItem>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT * FROM " + DESCRIPTION_TABLE + " where SubjectNoteId=" + ID  ;
		Cursor mCursor = db.rawQuery(sql, null);

		if (mCursor.moveToFirst()) {
			do {
				DescriptionItem mDescriptionItem = new DescriptionItem();
				mDescriptionItem.DescID = mCursor.getString(mCursor.getColumnIndex("SubjectNoteId"));
				mDescriptionItem.CultureID = mCursor.getString(mCursor.getColumnIndex("SubjectId"));
				mDescriptionItem.Description = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Description")));
				mDescriptionItem.AyeIDs =GetAye(mDescriptionItem.CultureID,mDescriptionItem.DescID);
				mDescriptionItem.Path =GetPath(mDescriptionItem.CultureID);
				ret.add(mDescriptionItem);
			} while (mCursor.moveToNext());
		}
		mCursor.close();
		return ret;

	}
	/**
	 * Runs the same query and fills the same fields as GetContentWithID.
	 */
	public ArrayList<DescriptionItem> GetNextContentWithID(String ID)
	{
		ArrayList<DescriptionItem> ret = new ArrayList<DescriptionItem>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT * FROM " + DESCRIPTION_TABLE + " where SubjectNoteId=" + ID;
		Cursor mCursor = db.rawQuery(sql, null);

		if (mCursor.moveToFirst()) {
			do {
				DescriptionItem mDescriptionItem = new DescriptionItem();
				mDescriptionItem.DescID = mCursor.getString(mCursor.getColumnIndex("SubjectNoteId"));
				mDescriptionItem.CultureID = mCursor.getString(mCursor.getColumnIndex("SubjectId"));
				mDescriptionItem.Description = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Description")));
				mDescriptionItem.AyeIDs =GetAye(mDescriptionItem.CultureID,mDescriptionItem.DescID);
				mDescriptionItem.Path =GetPath(mDescriptionItem.CultureID);
				ret.add(mDescriptionItem);
			} while (mCursor.moveToNext());
		}
		mCursor.close();
		return ret;

	}
	
	/**
	 * Returns the verses whose ids appear on notes matching both the subject and the note id, so a
	 * note with no verse link yields an empty list.
	 */
	public ArrayList<SuraItem> GetAye(String SubjectId,String DescID)
	{
		ArrayList<SuraItem> ret = new ArrayList<SuraItem>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql ="SELECT * FROM "+SURA_TABLE+" where SurahVerseId in (select SurahVerseId from SubjectNotes where SubjectId="+SubjectId+" and SubjectNoteId="+DescID+")";
		Cursor mCursor = db.rawQuery(sql, null);

		if (mCursor.moveToFirst()) {
			do {
			 SuraItem mSuraItem = new SuraItem();
			 mSuraItem.Text=  mCursor.getString(mCursor.getColumnIndex("VerseContent"));
			 mSuraItem.ID= mCursor.getString(mCursor.getColumnIndex("SurahVerseId"));
			 mSuraItem.SuraID= mCursor.getString(mCursor.getColumnIndex("QuranSurahId"));
			 ret.add(mSuraItem);
			} while (mCursor.moveToNext());
		}
		mCursor.close();
		return ret;

	}
	// Returns the chain of subjects from the root down to the given subject
	public ArrayList<PathItem> GetPath(String SubjectId)
	{
		ArrayList<PathItem> ret = new ArrayList<PathItem>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql  ="SELECT * FROM "+TREE_TABLE+" where SubjectId="+SubjectId;
		Cursor mCursor = db.rawQuery(sql, null);

		if (mCursor.moveToFirst()) {
			do {
				PathItem mPathItem= new PathItem();
				mPathItem.Name=mCursor.getString(mCursor.getColumnIndex("Title"));
				mPathItem.ID=mCursor.getString(mCursor.getColumnIndex("SubjectId"));
				String parent=mCursor.getString(mCursor.getColumnIndex("ParentId"));
				if (parent!=null&&parent.length()>0)
					ret.addAll(GetPath(parent));
				ret.add(mPathItem);
			} while (mCursor.moveToNext());
		}
		mCursor.close();
		
		return ret;
	}

	/**
	 * Returns the verse text, with the last matching row winning, or "" when the id is not found.
	 */
	public String GetAye(String ID)
	{
		String ret="";
		SQLiteDatabase db = this.getReadableDatabase();
		String sql  ="SELECT * FROM "+SURA_TABLE+" where SurahVerseId="+ID;
		Cursor mCursor = db.rawQuery(sql, null);

		if (mCursor.moveToFirst()) {
			do {
				
			 ret	=  mCursor.getString(mCursor.getColumnIndex("VerseContent"));
			} while (mCursor.moveToNext());
		}
		mCursor.close();
		return ret;

	}
	
	/**
	 * Collects every note linked to this verse id, shaped the same way as search results, with
	 * paths up to four titles deep and the trailing separator removed.
	 */
	public ArrayList<Object> GetAllRelatedAye(String ID)
	{ 
		ArrayList<Object> ret = new ArrayList<Object>();
		SQLiteDatabase db = this.getReadableDatabase();
		String GetIDs="SELECT * FROM "+DESCRIPTION_TABLE+" where SurahVerseId="+ID;
		Cursor mCursor = db.rawQuery(GetIDs, null);

		if (mCursor.moveToFirst()) {
			do {
				ContentItem mContentItem = new ContentItem();
				mContentItem.AyeIDs = new ArrayList<SuraItem>();
				mContentItem.DescID = mCursor.getString(mCursor.getColumnIndex("SubjectNoteId"));
				mContentItem.ID = mCursor.getString(mCursor.getColumnIndex("SubjectId"));
				mContentItem.Path = getMinimalPath(mContentItem.ID,4);
				if (mContentItem.Path.length()>3)
					mContentItem.Path=mContentItem.Path.substring(0,mContentItem.Path.length()-3);
				mContentItem.Description = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Description")));
				ret.add(mContentItem);
			} while (mCursor.moveToNext());
		}
		mCursor.close();
		return ret;
	}

    }
