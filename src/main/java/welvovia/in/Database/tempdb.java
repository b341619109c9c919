/*
 * Keeps a local SQLite database, tempDb, with three tables: UserPass for patient rows, Doctor for
 * doctor details, and count for one count string per patient. Callers pass and receive rows as
 * HashMaps keyed by short strings such as kpatientid or kdocN, and each method maps those keys
 * onto column names. Each write method opens a writable database, runs one statement and closes
 * it. The count methods return plain ints, while the read methods fold the result rows into a
 * single map.
 */
package welvovia.in.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class tempdb extends SQLiteOpenHelper {

	public tempdb(Context applicationcontext) {
		// The helper opens or creates tempDb at version 1, and the null factory selects the
		// default cursor factory.
		super(applicationcontext, "tempDb", null, 1);
	}

	// Creates Table
	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file does not exist yet, so later edits to these
		// statements reach existing installs only through onUpgrade.
		String tempUser = "CREATE TABLE UserPass(id INTEGER PRIMARY KEY AUTOINCREMENT, patient_name TEXT, patient_id TEXT, Dob TEXT, Gender TEXT, Relation TEXT, Age TEXT, DoctorId TEXT)";
		db.execSQL(tempUser);
		
		String tempDoc = "CREATE TABLE Doctor(id INTEGER PRIMARY KEY AUTOINCREMENT, DoctorName TEXT, spacility TEXT, image TEXT)";
		db.execSQL(tempDoc);
		
		String tempCon = "CREATE TABLE count(id INTEGER PRIMARY KEY AUTOINCREMENT, patientid TEXT, count TEXT)";
		db.execSQL(tempCon);
	} // End of onCreate()
	
	public int countCon(String sno){
		SQLiteDatabase database = this.getReadableDatabase();
		String DATABASE_COMPARE = "select count(*) from count Where patientid=?";
		// longForQuery returns the first column of the first row, here the number of count rows
		// whose patientid equals sno. An unknown id gives 0.
		int sometotal = (int) DatabaseUtils.longForQuery(database, DATABASE_COMPARE, new String[]{String.valueOf(sno)});
		return sometotal;
	}
	
	//Method for insert the count of a patient
	public void InserCon(HashMap<String,String> queryValues) {
		// Null values for kpatientid or kcount are stored as SQL NULL, and the id column is left
		// out so SQLite assigns it.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("patientid", queryValues.get("kpatientid"));
		cv.put("count", queryValues.get("kcount"));
		db.insert("count",null, cv);
		db.close();
	}
	
	//Method for update the count
		public void updatedCon(HashMap<String,String> queryValues) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("count", queryValues.get("kcount"));
			// Every row with a matching patientid gets the new count. If none match, nothing is
			// inserted and zero rows change.
			db.update("count", cv, "patientid=?", new String[]{queryValues.get("kpatientid")});
			db.close();
		}
		
		//Method for delete the count of a patient
		public void deleteCon(String sno) {
			SQLiteDatabase database = this.getReadableDatabase();
			String deleteQuery = "DELETE FROM `count` Where patientid=?";
			// The id is bound as a parameter, so quotes inside sno are treated as text and not as
			// SQL.
			database.execSQL(deleteQuery, new Object[]{String.valueOf(sno)});
			database.close();
		}
		
		public HashMap<String,String> getCount(String id){

			SQLiteDatabase db = this.getWritableDatabase();
			String sql ="SELECT count  FROM count Where patientid=?";
			Cursor c = db.rawQuery(sql,new String[]{String.valueOf(id)});
			HashMap<String,String> data = new HashMap<>();
			// Each matching row overwrites kcount, so with duplicate patient ids the map keeps the
			// last row's value. No match yields an empty map, and get("kcount") then returns null.
			if(c.moveToFirst()){

				do{

					data.put("kcount",c.getString(0));
				} while(c.moveToNext());
			}

			return data;
		}
		
		//Method for count all current userpass 
		public int countTemDb() {
			SQLiteDatabase database = this.getReadableDatabase();
			String DATABASE_COMPARE = "select count(*) from UserPass";
			// Counts every UserPass row, so null is passed because there are no selection
			// arguments.
			int sometotal = (int) DatabaseUtils.longForQuery(database, DATABASE_COMPARE, null);
			return sometotal;
		}
		
		//Method for count all Doctors 
		public int countDoc() {
			SQLiteDatabase database = this.getReadableDatabase();
			String DATABASE_COMPARE = "select count(*) from Doctor";
			int sometotal = (int) DatabaseUtils.longForQuery(database, DATABASE_COMPARE, null);
			return sometotal;
		}
		
		//Method for insert temporary detail in this table while initial search.
				public void InserUser(HashMap<String,String> queryValues) {
					// The seven map keys are copied one to one onto UserPass columns, and the id
					// column is left for SQLite to assign.
					SQLiteDatabase db = this.getWritableDatabase();
					ContentValues cv = new ContentValues();
					cv.put("patient_name", queryValues.get("kpN"));
					cv.put("patient_id ", queryValues.get("kid"));
					cv.put("Dob ", queryValues.get("kdob"));
					cv.put("Gender ", queryValues.get("kGen"));
					cv.put("Relation ", queryValues.get("kRel"));
					cv.put("Age", queryValues.get("kAge"));
					cv.put("DoctorId ", queryValues.get("kdoc"));
					db.insert("UserPass",null, cv);
					db.close();
				}
				
				//Method for insert temporary detail in this table while initial search.
				public void InserDoc(HashMap<String,String> queryValues) {
					SQLiteDatabase db = this.getWritableDatabase();
					ContentValues cv = new ContentValues();
					// Three map keys fill the Doctor row, and the keys match those that
					// getAllDoctor returns.
					cv.put("DoctorName", queryValues.get("kdocN"));
					cv.put("spacility ", queryValues.get("kdocS"));
					cv.put("image ", queryValues.get("kimage"));
					db.insert("Doctor",null, cv);
					db.close();
				}
				
				//Method for update the doctor with id 1
				public void updatedDoctor(HashMap<String,String> queryValues) {
					SQLiteDatabase db = this.getWritableDatabase();
					ContentValues cv = new ContentValues();
					cv.put("DoctorName", queryValues.get("kdocN"));
					cv.put("spacility", queryValues.get("kdocS"));
					cv.put("image ", queryValues.get("kimage"));
					// Only the row with id 1 is changed. AUTOINCREMENT does not reuse ids after
					// rows are deleted.
					db.update("Doctor", cv, "id=?", new String[]{"1"});
					db.close();
				}
		
				//Method for delete all the records from Doctor.
				public void deleteAllDoc() {
					SQLiteDatabase database = this.getReadableDatabase();
					// Removes every Doctor row but keeps the table and its AUTOINCREMENT counter.
					String deleteQuery = "DELETE FROM `Doctor` ";
					database.execSQL(deleteQuery);
					database.close();
				}
				
				//Method for to get the All doctors.
				public HashMap<String,String> getAllDoctor(){
					
					SQLiteDatabase db = this.getWritableDatabase();
					String sql ="SELECT DoctorName,spacility,image FROM Doctor";
					Cursor c = db.rawQuery(sql,null);                                                                             
					HashMap<String,String> mylist = new HashMap<String, String>();
					// The keys kdocN, kdocS and kimage mirror those read by InserDoc and
					// updatedDoctor. Each row overwrites the same keys, so only the last row's
					// values remain, and an empty table gives an empty map.
					if(c.moveToFirst()){
						
						do{
							
							mylist.put("kdocN",c.getString(0));
							mylist.put("kdocS",c.getString(1));
							mylist.put("kimage",c.getString(2));
						} while(c.moveToNext());
						}
					
					return mylist;
				}

				//Method for to get the All userpass records.
				public HashMap<String,String> getAllUserPass(){
					
					SQLiteDatabase db = this.getWritableDatabase();
					String sql ="SELECT patient_name,patient_id,Dob,Gender,Relation,Age,DoctorId FROM UserPass";
					Cursor c = db.rawQuery(sql,null);                                                                             
					HashMap<String,String> mylist = new HashMap<String, String>();
					// Keys mirror those read by InserUser, and each row overwrites the same seven
					// keys. For two stored users the map holds the second user's values only.
					if(c.moveToFirst()){
						
						do{
							
							mylist.put("kpN",c.getString(0));
							mylist.put("kid",c.getString(1));
							mylist.put("kdob",c.getString(2));
							mylist.put("kGen",c.getString(3));
							mylist.put("kRel",c.getString(4));
							mylist.put("kAge",c.getString(5));
							mylist.put("kdoc",c.getString(6));
						} while(c.moveToNext());
						}
					
					return mylist;
				}
				//Method for delete all the records 
				public void deleteAllTempDb() {
					SQLiteDatabase database = this.getReadableDatabase();
					// Clears UserPass and leaves the Doctor and count tables untouched.
					String deleteQuery = "DELETE FROM `UserPass` ";
					database.execSQL(deleteQuery);
					database.close();
				}
	
	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldversion, int newVersion) {
		// Drop the UserPass table
		String appointment = "Drop Table UserPass";
		// Runs only when a version above the stored one is given to the constructor. It drops
		// UserPass and leaves Doctor and count as they are.
		db.execSQL(appointment);
	}
}
