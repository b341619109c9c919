/*
 * Records a status string per patient in its own SQLite file, in a single Vital table managed
 * through SQLiteOpenHelper. The count methods give the total number of rows or the number for one
 * patient_id. The insert, read and delete methods each work by that same text key.
 */
package welvovia.in.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class VitalDatabase extends SQLiteOpenHelper {

	private static final String dbName="VitalDB";
	/**
	 * onUpgrade has an empty body, so raising this number leaves the Vital table and its rows as
	 * they are.
	 */
	private static final int version=1;
	
	public VitalDatabase(Context context)
	{
		super(context, dbName, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		
		//Vital status
		String Appointment="CREATE TABLE Vital(id INTEGER PRIMARY KEY AUTOINCREMENT, patient_id TEXT, status TEXT)";
		// Both columns are TEXT; nothing makes patient_id unique, so a patient can have several
		// status rows.
		db.execSQL(Appointment);
	}
	
	// COUNT VITAL STATUS
		public int countVitalstatus()
		{
			String someRawQuery="select count(*) from Vital";
			SQLiteDatabase someDb=getReadableDatabase();
			int sometotal=(int)DatabaseUtils.longForQuery(someDb, someRawQuery, null);

			return sometotal;
		}

		public int CheckVitalstatus(String no)
		{
			SQLiteDatabase db=getReadableDatabase();
			String DATABASE_COMPARE="select count(*) from Vital Where patient_id = ?";
	     	// Counts rows for one patient; String.valueOf turns a null argument into the text
	     	// "null".
	     	int sometotal=(int)DatabaseUtils.longForQuery(db, DATABASE_COMPARE, new String[]{String.valueOf(no)});


			return sometotal;
		}

		public void Inserstatus(HashMap<String,String>map)
		{
			SQLiteDatabase db=getWritableDatabase();
			ContentValues cv= new ContentValues();
			cv.put("patient_id", map.get("kpatientId"));
			// The map key is "kstatus"; a missing key stores NULL.
			cv.put("status ",map.get("kstatus"));
		
			db.insert("Vital", null, cv);
			db.close();
		}

		public HashMap<String, String> getVitalstatus(String id,String patientId)
		{
			SQLiteDatabase db=getWritableDatabase();
			String sql="SELECT id,patient_id,status FROM Vital Where patient_id=?";
			// The query filter is bound to the first argument, id.
			Cursor c=db.rawQuery(sql, new String[]{String.valueOf(id)});

			HashMap<String, String>map=new HashMap<String, String>();
			if(c.moveToFirst())            //false if there are no rows
			{
				do {
					// Each matching row overwrites kid, kpatientid and kstatus, so the latest row
					// read wins; with no match the map is empty.
					map.put("kid",c.getString(0));
					map.put("kpatientid",c.getString(1));
					map.put("kstatus",c.getString(2));
				} while (c.moveToNext());
			}
			return map;
		}


		public void deleteVital(String no)
		{
			SQLiteDatabase db=getReadableDatabase();
			String sql="DELETE FROM `Vital` Where patient_id=?";
			// Deletes all status rows for the patient and then closes the connection.
			db.execSQL(sql, new Object[]{String.valueOf(no)});
			db.close();
		}
			
		
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		
	}

}
