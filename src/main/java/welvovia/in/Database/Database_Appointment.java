/*
 * Stores appointment rows in their own SQLite file, one table keyed by the text patient_id,
 * through SQLiteOpenHelper. Callers insert a HashMap whose "k"-prefixed keys map to columns, and
 * read back maps using the same keys. The count methods report how many rows exist overall or for
 * one patient. The delete methods remove one patient's rows or all rows, and they close the
 * connection afterwards.
 */
package welvovia.in.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class Database_Appointment extends SQLiteOpenHelper {

	/**
	 * The file name differs from the other helpers, so appointments live in their own database.
	 */
	private static final String dbName="Appointment";
	private static final int version=1;
	
	public Database_Appointment(Context context)
	{
		super(context, dbName, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		//Appointment
		String Appointment="CREATE TABLE appointment(id INTEGER PRIMARY KEY AUTOINCREMENT, patient_name TEXT, patient_id TEXT, appDate TEXT, token TEXT, couse TEXT, clinic_name TEXT, ClinicID TEXT, doctorId TEXT,sno TEXT,time TEXT)";
		// Every column is TEXT, so appDate, token and time are stored and returned as the strings
		// given.
		db.execSQL(Appointment);
	}
	
	// COUNT APPINTMENT
		public int countAppintment()
		{
			String someRawQuery="select count(*) from appointment";
			SQLiteDatabase someDb=getReadableDatabase();
			int sometotal=(int)DatabaseUtils.longForQuery(someDb, someRawQuery, null);

			return sometotal;
		}

		public int CheckApp(String no)
		{
			SQLiteDatabase db=getReadableDatabase();
			String DATABASE_COMPARE="select count(*) from appointment Where patient_id = ?";
	     	// String.valueOf on a String argument turns null into the text "null", so a null id
	     	// only matches rows holding that literal text.
	     	int sometotal=(int)DatabaseUtils.longForQuery(db, DATABASE_COMPARE, new String[]{String.valueOf(no)});


			return sometotal;
		}

		public void InserAppintment(HashMap<String,String>map)
		{
			// Keys the map lacks are stored as NULL.
			SQLiteDatabase db=getWritableDatabase();
			ContentValues cv= new ContentValues();
			cv.put("patient_name", map.get("kpatientName"));
			cv.put("patient_id ", map.get("kpatientId"));
			cv.put("appDate ", map.get("kappDate"));
			cv.put("token ", map.get("ktoken"));
			cv.put("couse ", map.get("kcouse"));
			cv.put("clinic_name ", map.get("kclinicName"));
			cv.put("ClinicID ", map.get("kclinicId"));
			cv.put("doctorId ", map.get("kdoctorId"));
			cv.put("sno", map.get("ksno"));
			cv.put("time", map.get("ktime"));
		
			db.insert("appointment", null, cv);
			db.close();
		}

		public HashMap<String, String> getAppointment(String id)
		{
			SQLiteDatabase db=getWritableDatabase();
			String sql="SELECT patient_name,patient_id,appDate,token,couse,clinic_name,ClinicID,doctorId,sno,time FROM appointment Where patient_id=?";
			// The id is bound as a parameter, so any text in it is compared as a value.
			Cursor c=db.rawQuery(sql, new String[]{String.valueOf(id)});

			HashMap<String, String>map=new HashMap<String, String>();
			if(c.moveToFirst())            //false if there are no rows
			{
				// Each matching row overwrites the same ten keys, so a patient with two
				// appointments gets back only the last row read; with no match the map is empty.
				do {
					map.put("kpatientName", c.getString(0));
					map.put("kpatientId", c.getString(1));
					map.put("kappDate", c.getString(2));
					map.put("ktoken", c.getString(3));
					map.put("kcouse", c.getString(4));
					map.put("kclinicName", c.getString(5));
					map.put("kclinicId", c.getString(6));
					map.put("kdoctorId", c.getString(7));
					map.put("ksno", c.getString(8));
					map.put("ktime", c.getString(9));

				} while (c.moveToNext());
			}
			// Closing the cursor frees it before the map is returned.
			c.close();
			return map;
		}

		public HashMap<String,String> getAllAppointment()
		{
			HashMap<String,String> map;
			SQLiteDatabase db=getWritableDatabase();
			// No where clause: the map ends with the values of the last appointment row across all
			// patients.
			String sql="SELECT patient_name,patient_id,appDate,token,couse,clinic_name,ClinicID,doctorId,sno,time FROM appointment";
			Cursor c=db.rawQuery(sql, null);

			map=new HashMap<String, String>();
			if(c.moveToFirst())            //false if there are no rows
			{
				do {
					map.put("kpatientName", c.getString(0));
					map.put("kpatientId", c.getString(1));
					map.put("kappDate", c.getString(2));
					map.put("ktoken", c.getString(3));
					map.put("kcouse", c.getString(4));
					map.put("kclinicName", c.getString(5));
					map.put("kclinicId", c.getString(6));
					map.put("kdoctorId", c.getString(7));
					map.put("ksno", c.getString(8));
					map.put("ktime", c.getString(9));
				} while (c.moveToNext());
			}
			c.close();
			return map;
		}


		public void deleteApp(String no)
		{
			SQLiteDatabase db=getReadableDatabase();
			String sql="DELETE FROM `appointment` Where patient_id =?";
			db.execSQL(sql, new Object[]{String.valueOf(no)});
			// The connection is closed after the delete, so later calls reopen it through the
			// helper.
			db.close();
		}
		
		public void deleteAllAPpointment()
		{
			SQLiteDatabase db=getReadableDatabase();
			String sql="DELETE FROM `appointment` ";
			db.execSQL(sql);
			db.close();
		}
		
		 
		
		
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//Drop Appointment Table
						String appointment="Drop Table appointment";
						// Only runs when the version constant is raised above the stored version;
						// it drops the appointment table.
						db.execSQL(appointment);
		
	}

}
