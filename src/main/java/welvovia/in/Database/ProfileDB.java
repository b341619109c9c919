/*
 * Keeps profile details and a photo value per patient in a separate SQLite file, in two tables
 * that share the text key patientid. Each table has its own count, insert, single-row read, update
 * and delete methods. The counts are per patient, so a caller can see whether a patientid already
 * has a row before choosing an insert or an update. Maps going in use "k"-prefixed keys, while
 * maps coming out use the bare column names plus "id".
 */
package welvovia.in.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class ProfileDB extends SQLiteOpenHelper {

	/**
	 * A separate file name keeps these tables apart from the other helpers' databases.
	 */
	private static final String dbName="ProfileDB";
	private static final int version=1;
	
	public ProfileDB(Context context) {
		super(context, dbName, null, version);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Every column is TEXT; nothing here makes patientid unique, so repeated inserts for one
		// patient are kept as separate rows.
		String profile="CREATE TABLE profiletb (id INTEGER PRIMARY KEY AUTOINCREMENT, patientid TEXT, patientname TEXT, occupation TEXT, gender TEXT, dob TEXT, BloodGroup TEXT, Address TEXT, Location TEXT, PinCode TEXT)";
		db.execSQL(profile);
	

		String photo= "CREATE TABLE photo (id INTEGER PRIMARY KEY AUTOINCREMENT, patientid TEXT, photo TEXT)";
		// The photo column is TEXT, so whatever the caller puts in "kphoto" is stored as a string.
		db.execSQL(photo);
	}
	
		//Photo Table
		//Count Photo
		public int CounPhoto(String patientid)
		{
			SQLiteDatabase db=getReadableDatabase();
			String DATABASE_COMPARE="Select count(*) from photo Where patientid=?";
	     	// Counts only rows for this patientid; 0 means updatedPhoto would change nothing.
	     	int sometotal=(int)DatabaseUtils.longForQuery(db, DATABASE_COMPARE, new String[]{String.valueOf(patientid)});


			return sometotal;
		}
	
		//InserPhoto
		public void InserPhoto(HashMap<String,String>map)
	{
		SQLiteDatabase db=getWritableDatabase();
		ContentValues cv=new ContentValues();
		// Reads "kpatientid" and "kphoto"; a missing key stores NULL.
		cv.put("patientid", map.get("kpatientid"));
		cv.put("photo", map.get("kphoto"));
		
		db.insert("photo", null, cv);
		db.close();					
	}
		
		//get SingleData
		public HashMap<String, String> SinglePhoto(String patientid)
		{
			SQLiteDatabase db=getWritableDatabase();
			String sql="SELECT * FROM photo Where patientid=?";
			Cursor c=db.rawQuery(sql, new String[]{String.valueOf(patientid)});

			HashMap<String, String>map=new HashMap<String, String>();
			// Indexes 0 to 2 follow the onCreate order (id, patientid, photo); when there are
			// several rows for the patient, the last one read fills the map.
			if (c.moveToFirst())
			{
				do 
				{
					map.put("id", c.getString(0));
					map.put("patientid", c.getString(1));
					map.put("photo", c.getString(2));
					
				} while (c.moveToNext());
			}
			return map;
		}



		//update Photo
		public void updatedPhoto(HashMap<String, String>map)
		{
			SQLiteDatabase user=getWritableDatabase();
			ContentValues cv=new ContentValues();

			cv.put("photo", map.get("kphoto"));
			
			// Only the photo column changes; every row whose patientid equals kpatientid gets the
			// new value.
			user.update("photo", cv, "patientid=?", new String[]{map.get("kpatientid")});
			user.close();
		}

		
		//Delete Photo
		public void deletePhoto(String patientid)
		{
			SQLiteDatabase db=getWritableDatabase();
			String sql="DELETE From photo Where patientid=?";
		// The id is bound as a parameter; String.valueOf turns a null id into "null", so it
		// matches no ordinary row.
		db.execSQL(sql, new Object[]{String.valueOf(patientid)});
			
		}
	
		
	//********************************FAmily Table ***************************************************	
	//Count Family
	public int CounFamily(String patientid)
	{
		SQLiteDatabase db=getReadableDatabase();
		String DATABASE_COMPARE="Select count(*) from profiletb Where patientid=?";
     	// Same per-patient count as for photos, here on profiletb.
     	int sometotal=(int)DatabaseUtils.longForQuery(db, DATABASE_COMPARE, new String[]{String.valueOf(patientid)});


		return sometotal;
	}
	//Inserting Family
	public void InserFamily(HashMap<String,String>map)
	{
		SQLiteDatabase db=getWritableDatabase();
		ContentValues cv=new ContentValues();
		cv.put("patientid", map.get("kpatientid"));
		cv.put("patientname", map.get("kpatientname"));
		cv.put("occupation", map.get("koccupation"));
		cv.put("gender", map.get("kgender"));
		cv.put("dob", map.get("kdob"));
		cv.put("BloodGroup", map.get("kBloodGroup"));
		cv.put("Address", map.get("kAddress"));
		cv.put("Location", map.get("kLocation"));	
		// Nine values are written; id comes from AUTOINCREMENT.
		cv.put("PinCode", map.get("kPinCode"));
		
		db.insert("profiletb", null, cv);
		db.close();					
	}
	
	//get SingleData
	public HashMap<String, String> SingleFamily(String patientid)
	{
		SQLiteDatabase db=getWritableDatabase();
		String sql="SELECT * FROM profiletb Where patientid=?";
		Cursor c=db.rawQuery(sql, new String[]{String.valueOf(patientid)});

		HashMap<String, String>map=new HashMap<String, String>();
		if (c.moveToFirst())
		{
			do 
			{
				// Indexes 0 to 9 follow the profiletb order from onCreate; the output keys drop
				// the "k" prefix used by InserFamily.
				map.put("id", c.getString(0));
				map.put("patientid", c.getString(1));
				map.put("patientname", c.getString(2));
				map.put("occupation", c.getString(3));
				map.put("gender", c.getString(4));
				map.put("dob", c.getString(5));
				map.put("BloodGroup", c.getString(6));
				map.put("Address", c.getString(7));				
				map.put("Location", c.getString(8));
				map.put("PinCode", c.getString(9));
				
			} while (c.moveToNext());
		}
		return map;
	}



	//update Family
	public void updatedProfile(HashMap<String, String>map)
	{
		SQLiteDatabase user=getWritableDatabase();
		ContentValues cv=new ContentValues();
		// patientid is not in the values, so it stays as it is and only selects which rows are
		// rewritten.
		cv.put("patientname", map.get("kpatientname"));
		cv.put("occupation", map.get("koccupation"));
		cv.put("gender", map.get("kgender"));
		cv.put("dob", map.get("kdob"));
		cv.put("BloodGroup", map.get("kBloodGroup"));
		cv.put("Address", map.get("kAddress"));
		cv.put("Location", map.get("kLocation"));	
		cv.put("PinCode", map.get("kPinCode"));
		
		user.update("profiletb", cv, "patientid=?", new String[]{map.get("kpatientid")});
		user.close();
	}

	
	//Delete Family
	public void deleteFamily(String patientid)
	{
		SQLiteDatabase db=getWritableDatabase();
		String sql="DELETE From profiletb Where patientid=?";
		// Removes every profile row for the patient, not just one.
		db.execSQL(sql, new Object[]{String.valueOf(patientid)});
		
	}
	

	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only runs when version rises; it drops both tables.
		String profile="Drop Table profiletb";
		db.execSQL(profile);

		String photo= "Drop Table photo";
		db.execSQL(photo);
		
	}
	
	
	
}
