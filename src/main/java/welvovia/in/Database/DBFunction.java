/*
 * Keeps the app's local login, image URL and notification records in one SQLite database, which
 * SQLiteOpenHelper builds through onCreate on first open and rebuilds through onUpgrade when the
 * version constant rises. Callers pass and receive HashMap<String,String> rows whose keys, such as
 * "kpatientId" or "kstatus", each method maps to column names. The count methods return row totals
 * a caller can check before choosing an insert or an update. The read methods copy cursor rows
 * into maps, and every login write first runs the password through hashPassword.
 */
package welvovia.in.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class DBFunction extends SQLiteOpenHelper {

	/**
	 * The helper opens this file name in the app's database directory; each helper shown here uses
	 * a different name, so each keeps its own file and tables.
	 */
	private static final String dbName="WelvoViaDB";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, and here that
	 * drops every table and rebuilds them empty.
	 */
	private static final int version=1;

	public DBFunction(Context context) {
		super(context, dbName, null, version);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Every login column is TEXT, dob and age included, so they come back as the strings that
		// were stored; id is filled by AUTOINCREMENT and is never selected by getUser.
		String login="CREATE TABLE login (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, patient_id TEXT, Password TEXT, gender TEXT, dob TEXT, age TEXT, doctorId TEXT,path TEXT)";
		db.execSQL(login);

		String consultation= "CREATE TABLE consultation (id INTEGER PRIMARY KEY AUTOINCREMENT, consultation TEXT)";
		db.execSQL(consultation);

		String imagePath="CREATE TABLE Images (id INTEGER PRIMARY KEY AUTOINCREMENT, imageUrl TEXT)";
		db.execSQL(imagePath);

		String notification="CREATE TABLE notification (id INTEGER PRIMARY KEY AUTOINCREMENT, Message TEXT, status TEXT)";
		db.execSQL(notification);
	}

	//Notification DB
	//Check Notification Count
	public int CountNotification()

	{
		String someRawQuery="Select count(*) from notification";
		SQLiteDatabase someDb=getReadableDatabase();
		// count(*) always yields exactly one row, so longForQuery gets a value even on an empty
		// table, giving 0; the long is narrowed to int.
		int sometotal=(int)DatabaseUtils.longForQuery(someDb, someRawQuery, null);

		return sometotal;
	}
	//Check Notification Status
	public int CountNotificationStatus()

	{
		// Only rows whose status is exactly 'New' are counted; updatedNotification rewrites those
		// rows, so after it runs with any other status this returns 0.
		String someRawQuery="Select count(*) from notification Where status='New'";
		SQLiteDatabase someDb=getReadableDatabase();
		int sometotal=(int)DatabaseUtils.longForQuery(someDb, someRawQuery, null);

		return sometotal;
	}
	//Inserting Data
	public void InserNotificationMessage(HashMap<String,String>map)
	{
		SQLiteDatabase db=getWritableDatabase();
		ContentValues cv=new ContentValues();
		// A key missing from the map gives null, which ContentValues stores as SQL NULL.
		cv.put("Message", map.get("kMessage"));
		cv.put("status",map.get("kstatus"));
		db.insert("notification", null, cv);
		db.close();								
	}

	public HashMap<String, String> Stringlenotification()
	{
		SQLiteDatabase db=getWritableDatabase();
		String sql="SELECT * FROM notification";
		Cursor c=db.rawQuery(sql, null);

		HashMap<String, String>map=new HashMap<String, String>();
		// Each row overwrites the same three keys, so the map ends up with only the last row read;
		// with no rows it comes back empty. Indexes 0 to 2 follow the onCreate column order: id,
		// Message, status.
		if (c.moveToFirst())
		{
			do 
			{
				map.put("id", c.getString(0));
				map.put("Message", c.getString(1));
				map.put("status", c.getString(2));
			} while (c.moveToNext());
		}
		return map;
	}


	public ArrayList<HashMap<String, String>> getNotification()
	{
		ArrayList<HashMap<String, String>> word=new ArrayList<HashMap<String,String>>();

		String query="Select * From notification";
		SQLiteDatabase db= this.getWritableDatabase();
		Cursor cursor= db.rawQuery(query, null);

		if (cursor.moveToFirst())
		{
			do
			{
				// A new map per row keeps the rows apart, so three notification rows give a list
				// of three maps, each holding only column 1, the Message.
				HashMap<String, String>map=new HashMap<String, String>();

				map.put("Message", cursor.getString(1));
				word.add(map);

			}while (cursor.moveToNext());
		}
		return word;
	}

	//Update status of new notifications
	public void updatedNotification(HashMap<String, String>map)
	{
		SQLiteDatabase user=getWritableDatabase();
		ContentValues cv=new ContentValues();
		cv.put("status",map.get("kstatus"));
		// Every row still marked 'New' gets the given status in one statement; for example,
		// kstatus "Read" turns two 'New' rows into two 'Read' rows.
		user.update("notification", cv, "status=?", new String[]{"New"});
		user.close();
	}

	// Delete Notifications
	public void deletenotifications()
	{
		SQLiteDatabase db=getWritableDatabase();
		String sql="DELETE FROM notification";
		// Removes every row; with AUTOINCREMENT, SQLite does not reuse earlier ids for later
		// inserts.
		db.execSQL(sql);
	}


	/*************************          IMAGeURL TABLE          ********************/
	//Check Image URL Count
	public int CountImage()
	{
		String someRawQuery="Select count(*) from Images";
		SQLiteDatabase someDb=getReadableDatabase();
		int sometotal=(int)DatabaseUtils.longForQuery(someDb, someRawQuery, null);

		return sometotal;

	}
	//Inserting URL 
	public void InserImage(HashMap<String,String>map)
	{
		SQLiteDatabase db=getWritableDatabase();
		ContentValues cv=new ContentValues();
		cv.put("imageUrl", map.get("kimage"));
		db.insert("Images", null, cv);
		db.close();
	}
	//updating Image Url
	public void updatedImage(HashMap<String, String>map)
	{
		SQLiteDatabase user=getWritableDatabase();
		ContentValues cv=new ContentValues();
		cv.put("imageUrl",map.get("kimage"));
		// A null where clause updates every row in Images to the same URL; on an empty table
		// nothing changes, so a row must exist first, which CountImage can show.
		user.update("Images", cv, null, null);
		user.close();
	}
	//Get Image URL
	public HashMap<String, String> getImages() {
		SQLiteDatabase db = getWritableDatabase();
		String sql = "SELECT imageUrl FROM Images";
		Cursor c = db.rawQuery(sql, null);

		HashMap<String, String>map=new HashMap<String, String>();
		if(c.moveToFirst())            //false if there are no rows
		{
			do {
				// Each row overwrites "kimage", so the map holds the last URL read.
				map.put("kimage", c.getString(0));

			} while (c.moveToNext());
		}
		return map;
	}

	public void deleteImages()
	{
		SQLiteDatabase db=getReadableDatabase();
		String sql="DELETE FROM Images";
		db.execSQL(sql);
	}

	/**************************     LOGIN  TABLE  **********************************/
	//Check Login Count
	public int CountUser()
	{
		String someRawQuery="Select count(*) from login";
		SQLiteDatabase someDb=getReadableDatabase();
		int sometotal=(int)DatabaseUtils.longForQuery(someDb, someRawQuery, null);

		return sometotal;
	}
	//Count logins with the given patient id
	public int CheckUsers(String no)
	{
		SQLiteDatabase db=getReadableDatabase();
		String DATABASE_COMPARE="Select count(*) from login Where patient_id=?";
		int sometotal=(int)DatabaseUtils.longForQuery(db, DATABASE_COMPARE, new String[]{String.valueOf(no)});


		return sometotal;
	}
	//Inserting Data 
	public void InserLogin(HashMap<String,String>map)
	{
		SQLiteDatabase db=getWritableDatabase();
		ContentValues cv=new ContentValues();
		cv.put("name", map.get("kpatientName"));
		cv.put("patient_id", map.get("kpatientId"));
		// hashPassword draws a fresh salt on each call, so the same password inserted twice is
		// stored as two different strings.
		cv.put("Password",hashPassword(map.get("kPassword")));
		cv.put("gender",map.get("kgender"));
		cv.put("dob",map.get("kdob"));
		cv.put("age",map.get("kage"));
		cv.put("doctorId",map.get("kdoctorId"));
		cv.put("path",map.get("kpath"));
		db.insert("login", null, cv);
		db.close();

	}

	//Update Login
	public void updatedLogin(HashMap<String, String>map)
	{
		SQLiteDatabase user=getWritableDatabase();
		ContentValues cv=new ContentValues();
		cv.put("name", map.get("kpatientName"));
        cv.put("patient_id", map.get("kpatientId"));
        cv.put("Password",hashPassword(map.get("kPassword")));
        cv.put("gender",map.get("kgender"));
        cv.put("dob",map.get("kdob"));
        cv.put("age",map.get("kage"));
        cv.put("doctorId",map.get("kdoctorId"));
        cv.put("path",map.get("kpath"));
		// Rows are matched on the kpatientId carried in the map, so this cannot move a row to a
		// new patient_id. The password is hashed again with a new salt, and a map without
		// kPassword writes NULL into Password.
		user.update("login", cv, "patient_id=?", new String[]{map.get("kpatientId")});
		user.close();
	}
	// Get Login
	public HashMap<String, String> getUser()
	{
		SQLiteDatabase db=getWritableDatabase();
		// Password is not selected, so the stored hash never reaches callers, and the map has no
		// kPassword key.
		String sql="SELECT name,patient_id,gender,dob,age,doctorId,path FROM login";
		Cursor c=db.rawQuery(sql, null);

		HashMap<String, String>map=new HashMap<String, String>();
		if(c.moveToFirst())            //false if there are no rows
		{
			do {
				// The keys match those InserLogin reads; each row overwrites them, so only the
				// last login row is returned.
				map.put("kpatientName",c.getString(0));
                map.put("kpatientId",c.getString(1));
                map.put("kgender",c.getString(2));
                map.put("kdob",c.getString(3));
                map.put("kage",c.getString(4));
                map.put("kdoctorId",c.getString(5));
                map.put("kpath",c.getString(6));

			} while (c.moveToNext());
		}
		return map;
	}
	// Delete Login
	public void deleteLogin()
	{
		SQLiteDatabase db=getReadableDatabase();
		String sql="DELETE FROM login";
		db.execSQL(sql);
	}

	
	

	// The password is kept only as a salted PBKDF2 hash, "salt:hash" in Base64, never as typed.
	private static String hashPassword(String password) {
		// A null password is returned as null, so the Password column is stored as NULL.
		if (password == null) return null;
		try {
			// The 16 salt bytes become 24 Base64 characters and the 256-bit hash (32 bytes)
			// becomes 44, so a stored value is 24 + 1 + 44 = 69 characters, derived over 10000
			// iterations.
			byte[] salt = new byte[16];
			new SecureRandom().nextBytes(salt);
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
			return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// The checked exception is wrapped unchecked, so a missing PBKDF2 provider fails the
			// insert or update instead of writing a password.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS lets each drop pass even when the table is absent, including the "version"
		// table that onCreate never builds; onCreate then recreates all four tables empty.
		String login="Drop Table IF EXISTS login";
		db.execSQL(login);

		String consultation= "Drop Table IF EXISTS consultation";
		db.execSQL(consultation);
		
		String notification="Drop Table IF EXISTS version";
		db.execSQL(notification);

		notification="Drop Table IF EXISTS notification";
		db.execSQL(notification);

		db.execSQL("Drop Table IF EXISTS Images");
		onCreate(db);
	}
}
