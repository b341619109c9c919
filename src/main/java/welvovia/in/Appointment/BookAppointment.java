/*
 * Lets a patient book an appointment with one doctor by choosing a day (today or tomorrow), a
 * consultation reason, a clinic and a time slot, then confirming. onCreate reads the doctor and
 * patient ids from the local stores, wires the collapsible sections and requests the reason list.
 * Pressing a date button sets todayDate and loads that day's clinics. Picking a clinic starts two
 * parallel loads: clinic status, which decides whether the Book button shows, and the time slot
 * grid. Submitting sends the booking, stores the returned token locally and moves to QStatus. The
 * fields are shared state written by one step and read by later ones, so the order date, then
 * clinic, then submit is what keeps the request URLs complete.
 */
package welvovia.in.Appointment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import welvovia.in.Database.DBFunction;
import welvovia.in.Database.Database_Appointment;
import welvovia.in.Database.tempdb;
import welvovia.in.GCMActivity;
import welvovia.in.MyApplication;
import welvovia.in.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookAppointment extends Activity {

	/**
	 * Log tag used only when the background time slot download throws.
	 */
	private static final String TAG = BookAppointment.class.getSimpleName();
	private static final String DEFAULT_LOCAL = "India";
	
	/**
	 * The list behind the time slot grid. parseResult appends to it on the background thread,
	 * onPostExecute hands it to the adapter, and it is cleared before each new clinic's slots are
	 * fetched.
	 */
	private ProgressBar mProgressBar;
	private GridView mGridView;
	private ArrayList<TimeSlot> mGridData;
	private TimeSlotAdapter mGridAdapter;
	
	/**
	 * Scratch map reused throughout: it holds doctor and user rows in onCreate, spinner rows in
	 * the response handlers and the row written to the local appointment store.
	 */
	HashMap<String, String> map;
	
	/**
	 * df gives the yyyy-MM-dd form sent to the server for today; dft gives the dd MMM yyyy form
	 * shown on screen. d is captured once, in onCreate.
	 */
	SimpleDateFormat df, dft;
	Date d;

	/**
	 * todate1 is tomorrow's date; dateFormat and dateWord are its server and label formats,
	 * matching df and dft.
	 */
	Date todate1;
    DateFormat dateFormat, dateWord;
    /**
     * The chosen date in yyyy-MM-dd form, set by whichever date button was pressed last. It is
     * embedded in the clinic list, clinic status, time slot and insert URLs.
     */
    String todayDate;
  	String tomorrowWord;
  	/**
  	 * FEED_URL is the time slot address given to AsyncHttpTask; url is the clinic list address
  	 * read by getClinic.
  	 */
  	String FEED_URL,url;
	
	LinearLayout DtDateChoose, DtReason, LayoutBook, DtClinicShow, LinDays;
	LinearLayout ReasonLayout,ReasonList, DateLin;
	LinearLayout ClinicLayout, ClinicList, SelectMenus;
	ImageButton ClinicCl, DayCl, ReasionCl;
	ImageButton TimeSlt;
		
	TextView clinicName, loc, times, Waitings, AppointmentDate, Visits;
	TextView status,AppTimeSlot;
	
	/**
	 * A single dialog field shared by all requests. Click handlers replace it with a new instance
	 * before a request, the request method shows it, and the callback dismisses whatever instance
	 * the field holds at that moment.
	 */
	ProgressDialog pd;
	Button Submit,tomorrow,today;
	
	/**
	 * Local store helpers built with the activity as their context; onCreate queries them for the
	 * doctor, the user and any existing appointment.
	 */
	DBFunction dbf = new DBFunction(this);
	tempdb tempdb = new tempdb(this);
	Database_Appointment DfApp = new Database_Appointment(this);
	
	Spinner consultaction,spClinic;
	
	/**
	 * Rows for the reason and clinic spinners. Each row has "kname" for display and "kid" for the
	 * server id, and the first row is a placeholder with id "0".
	 */
	ArrayList<HashMap<String, String>> MyArrList,MyArrListClinic;
	
	SimpleAdapter sAdap;
		
	/**
	 * getdoctorId and getPatientId come from the local stores in onCreate and go into every
	 * request URL; loginUser is sent as klogin when booking.
	 */
	String getdoctorId,getPatientId,loginUser,doctorName,patientname,speciality,mystate,urlCon;
	
	 TextView MyPatientName, MyPatientId;
	 
	 String getTimes;
	 /**
	  * ConsulIds and consulType are set by the reason spinner, clinicIds and clinicNames by the
	  * clinic spinner, and myTimes by the clinic status response. All of them are read when
	  * booking and when the result is stored locally.
	  */
	 String insertURL,myTimes,SelectMyDate,UrlCl,ConsulIds,consulType,clinicIds,clinicNames;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starting state: the date, reason and clinic headers are visible, while the booking
		// panel, every close button and every dropdown list are hidden.
		setContentView(R.layout.activity_book_appointment);
	
				
		DtDateChoose = (LinearLayout)findViewById(R.id.layoutDays);
    	DtDateChoose.setVisibility(View.VISIBLE);
	
		DtReason = (LinearLayout)findViewById(R.id.layoutReasonShow);
    	DtReason.setVisibility(View.VISIBLE);
		
		DtClinicShow = (LinearLayout)findViewById(R.id.layoutClinicShow);
    	DtClinicShow.setVisibility(View.VISIBLE);
    	
    	LayoutBook = (LinearLayout)findViewById(R.id.layoutContentCinic);
    	LayoutBook.setVisibility(View.GONE);
    	
    	DayCl = (ImageButton)findViewById(R.id.imgCloseDat);
		DayCl.setVisibility(View.GONE);
		
		ReasionCl = (ImageButton)findViewById(R.id.imgCloseReason);
		ReasionCl.setVisibility(View.GONE);
		
		ClinicCl = (ImageButton)findViewById(R.id.imgCloseClinic);
		ClinicCl.setVisibility(View.GONE);
		
		TimeSlt = (ImageButton)findViewById(R.id.imgCloseTime);
		TimeSlt.setVisibility(View.GONE);
				
		ClinicList = (LinearLayout)findViewById(R.id.LinClinicList);
    	ClinicList.setVisibility(View.GONE);
    	
    	SelectMenus = (LinearLayout)findViewById(R.id.selectLists);
    	SelectMenus.setVisibility(View.GONE);
    	
    	
		/* Set Days Details */   
		LinDays = (LinearLayout)findViewById(R.id.linDays);
		DateLin = (LinearLayout)findViewById(R.id.ListDate);
		DateLin.setVisibility(View.GONE);
		    	   
		// Opening the date list collapses the other two lists and resets both spinners to the
		// placeholder at position 0. The spinner listeners treat position 0 as "nothing chosen"
		// and hide the matching summary label. setSelection only fires a listener when the
		// position actually changes.
		LinDays.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				DateLin.setVisibility(View.VISIBLE);
				ReasonList.setVisibility(View.GONE);	
				ClinicList.setVisibility(View.GONE);
				SelectMenus.setVisibility(View.VISIBLE);
				DayCl.setVisibility(View.VISIBLE);
				ReasionCl.setVisibility(View.GONE);
				ClinicCl.setVisibility(View.GONE);
				consultaction.setSelection(0);
				spClinic.setSelection(0);
				
			}
		});
		
		// Hides only the date list and this button; the chosen reason and clinic are kept.
		DayCl.setOnClickListener(new View.OnClickListener() { 
			
			public void onClick(View v) {
								
				DateLin.setVisibility(View.GONE);
				
				DayCl.setVisibility(View.GONE);
				
			}
		});
		
		// initiate the grid view
        mGridView = (GridView)findViewById(R.id.gridViewTimeSlp);
        mProgressBar = (ProgressBar)findViewById(R.id.progressBarTimeSlp);
        // initiate the modal arraylist
        mGridData = new ArrayList<TimeSlot>();
        // create adapter with blank modal arraylist
        mGridAdapter = new TimeSlotAdapter(this, R.layout.custom_layout_apptime, mGridData);
        // pass adapter to gridview 
        mGridView.setAdapter(mGridAdapter);
		
		
			
		/* Set Reasion Details */      
       ReasonLayout = (LinearLayout)findViewById(R.id.layoutReason);
       ReasonList = (LinearLayout)findViewById(R.id.ListReasion);
       ReasonList.setVisibility(View.GONE);
         	   
       // Same pattern as the date header, but only the clinic spinner is reset, so a reason chosen
       // earlier stays selected.
       ReasonLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {			
				
			    ReasonList.setVisibility(View.VISIBLE);
			    DateLin.setVisibility(View.GONE);
			    ClinicList.setVisibility(View.GONE);
			    SelectMenus.setVisibility(View.VISIBLE);
			    ReasionCl.setVisibility(View.VISIBLE);
			    DayCl.setVisibility(View.GONE);
			    ClinicCl.setVisibility(View.GONE);
			    spClinic.setSelection(0);
			}
		});
       
       ReasionCl.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				ReasonList.setVisibility(View.GONE);
					
				ReasionCl.setVisibility(View.GONE);
			}
		});
       
       
       /* Set Clinic Details */
       ClinicLayout = (LinearLayout)findViewById(R.id.layoutClinicDetails);   
       // Opens the clinic list without resetting either spinner.
       ClinicLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				ClinicList.setVisibility(View.VISIBLE);
				ReasonList.setVisibility(View.GONE);	
				DateLin.setVisibility(View.GONE);
				SelectMenus.setVisibility(View.VISIBLE);
				ClinicCl.setVisibility(View.VISIBLE);
				DayCl.setVisibility(View.GONE);
				ReasionCl.setVisibility(View.GONE);
							
			}
		}); 
       
       ClinicCl.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				ClinicList.setVisibility(View.GONE);
					
				ClinicCl.setVisibility(View.GONE);
			}
		});  
       
       // The spinners are assigned here, after the header listeners above that use them. Those
       // listeners only run on later clicks, by which time the fields are set.
       consultaction = (Spinner)findViewById(R.id.spConsultaction);       
       spClinic = (Spinner)findViewById(R.id.spPatientAppointment);
       clinicName = (TextView)findViewById(R.id.txtClinicCn);
       loc = (TextView)findViewById(R.id.txtAddressCn);
       times = (TextView)findViewById(R.id.txtClinicTimeCn);
       Waitings = (TextView)findViewById(R.id.txtWaitingsAppointmentCn);
       AppointmentDate = (TextView)findViewById(R.id.txtAppDate);
       status = (TextView)findViewById(R.id.txtStatusAv);
       AppTimeSlot = (TextView)findViewById(R.id.txtTimeSlot);
       
       Visits = (TextView)findViewById(R.id.txtCauses);
       
       MyPatientName = (TextView)findViewById(R.id.txtMyPatientNames);
		MyPatientId= (TextView)findViewById(R.id.txtMyPatientIds);
       
       // The date, reason, clinic and time summary labels start hidden and appear as each choice
       // is made. Tapping a label reopens that choice.
       AppointmentDate.setVisibility(View.GONE);
       Visits.setVisibility(View.GONE);
       
       clinicName.setVisibility(View.GONE);
       
       AppTimeSlot.setVisibility(View.GONE);
       
       
       // Reopening the date resets both spinners and hides the booking panel. The clinic list
       // depends on the date, so a new date requires a new clinic pick.
       AppointmentDate.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {				
				
				
				DtReason.setVisibility(View.GONE);
				DtDateChoose.setVisibility(View.VISIBLE);
				DayCl.setVisibility(View.VISIBLE);
				DateLin.setVisibility(View.VISIBLE);
				LayoutBook.setVisibility(View.GONE);
				consultaction.setSelection(0);
				spClinic.setSelection(0);
				ReasonList.setVisibility(View.VISIBLE);
				
			}
		});
       
       // Reopens the reason list and hides the booking panel; the date section stays closed.
       Visits.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {	
				
				DtDateChoose.setVisibility(View.GONE);
				DtReason.setVisibility(View.VISIBLE);
				ReasionCl.setVisibility(View.VISIBLE);
				ReasonList.setVisibility(View.VISIBLE);
				consultaction.setSelection(0);
				spClinic.setSelection(0);
				LayoutBook.setVisibility(View.GONE);
				
			}
		});
       
       // Reopens the clinic section and resets the clinic spinner, which hides this label again
       // through the spinner listener.
       clinicName.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				
				DtDateChoose.setVisibility(View.GONE);				
				DateLin.setVisibility(View.GONE);
				
				DtClinicShow.setVisibility(View.VISIBLE);
				ClinicLayout.setVisibility(View.VISIBLE);
				ClinicCl.setVisibility(View.VISIBLE);
				ReasonList.setVisibility(View.VISIBLE);
				LayoutBook.setVisibility(View.GONE);
				spClinic.setSelection(0);
				
							
			}
		});
       
       
       // Hides the booking panel and shows the time close button. Pressing that button, handled
       // below, brings back the three section headers.
       AppTimeSlot.setOnClickListener(new View.OnClickListener() {				
			public void onClick(View v) {
					
						
				LayoutBook.setVisibility(View.GONE);	
				TimeSlt.setVisibility(View.VISIBLE);				
							
			}
		});				
				
	        
     // The top-left button behaves like back: it clears the task and starts GCMActivity instead of
     // returning to whatever screen was below this one.
     ImageButton left = (ImageButton)findViewById(R.id.imgLeftAp);
     left.setOnClickListener(new View.OnClickListener() {
          
   	  public void onClick(View view) {
   		  
       Intent i = new Intent(BookAppointment.this, GCMActivity.class);
            
       i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
       i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            
       startActivity(i);
       
     }
  });  
				
	// Doctor name and speciality are read only when tempdb holds a doctor; they are passed to
	// QStatus after a booking.
	int doctorCount = tempdb.countDoc();
	if(doctorCount>0)
	{
	map = tempdb.getAllDoctor();
	doctorName = map.get("kdocN");
	speciality = map.get("kdocS");
	}		

				
	// Ids come from tempdb first. dbf is read only when tempdb is empty, and only that path can
	// make userCount positive and set loginUser.
	int userCount = 0;
	int tempUserCount = tempdb.countTemDb();
	if(tempUserCount>0){
	
				map = tempdb.getAllUserPass();
				getdoctorId = map.get("kdoc");
				getPatientId = map.get("kid");
				patientname = map.get("kpN");
	} 
	else 
	{
				userCount = dbf.CountUser();
				if(userCount>0)
	
				{
					map = dbf.getUser();
					getdoctorId = map.get("kdoctorId");
					loginUser = map.get("kpatientId");
					getPatientId = map.get("kpatientId");
					patientname = map.get("kpatientName");
				}
	}

				
	// Runs only when the dbf branch above found a user; loginUser ends up as that user's
	// kpatientId.
	if(userCount>0)
	{
					map = dbf.getUser();
					loginUser = map.get("kpatientId");	
	}
	
				
	MyPatientName.setText(patientname);
	MyPatientId.setText("Patient ID : "+getPatientId);
				
	// Restores the three section headers and collapses all three dropdown lists.
	TimeSlt.setOnClickListener(new View.OnClickListener() { 
  			
  		public void onClick(View v) {
  				
  				DtDateChoose.setVisibility(View.VISIBLE);
	  			DtReason.setVisibility(View.VISIBLE);
	  			
	  			DtClinicShow.setVisibility(View.VISIBLE);
	  			
	  			TimeSlt.setVisibility(View.GONE);
				
				DateLin.setVisibility(View.GONE);
				ReasonList.setVisibility(View.GONE);
				ClinicList.setVisibility(View.GONE);	

  			}
  		});
				
				
				
		// A slot can be picked only when its available flag matches "y". String.matches needs the
		// whole value to match, so "Y" or "yes" is ignored. Picking a slot shows its time and
		// opens the booking panel; tapping any other slot does nothing.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				   
				TimeSlot item = (TimeSlot) parent.getItemAtPosition(position); 
								
				String myColour = item.getavailable();
				
				getTimes = item.getappTime();
				
				
				  if(myColour.matches("y")) {
																					 			  				    				 
					  AppTimeSlot.setText(getTimes);
					  AppTimeSlot.setVisibility(View.VISIBLE);
					  TimeSlt.setVisibility(View.GONE);					 
					  
					  LayoutBook.setVisibility(View.VISIBLE);
   				  
				  }

			}
		});
		    		    			
	// If the local appointment store already has an entry for this patient, QStatus is started
	// with a cleared task. There is no return here, so the rest of onCreate still runs.
	int appointmentCount = DfApp.CheckApp(getPatientId);
	
	if(appointmentCount>0)
	{	 
				 
	Intent statusIntent = new Intent(BookAppointment.this, QStatus.class);
	statusIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	statusIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	statusIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	startActivity(statusIntent);
				
	}


				
	// pd must exist before getConsultaction, because that method calls pd.show() first.
	pd = new ProgressDialog(this);
	pd.setMessage("Loading Please wait...");
	pd.setCancelable(false); 			
			
	// urlCon must be set before getConsultaction, which reads it.
	urlCon = "https://booking.example/android-json-v3/Doctor/consultation_type.php?kdoctorid="+getdoctorId;
			
	getConsultaction(); 
    
    tomorrow =(Button)findViewById(R.id.btnTomorrow);
    today=(Button)findViewById(R.id.btnToday); 
    
    
    // The today button's label and the date it sends both come from the single instant d.
    d=new Date();
    df=new SimpleDateFormat("yyyy-MM-dd");
    dft=new SimpleDateFormat("dd MMM yyyy");

    today.setText(dft.format(d.getTime()));
    

    //Tommorow date
    dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	Date date = new Date();

    dateFormat.format(date);
        
	// Calendar.add rolls over the month and the year, so adding one day to the last day of a month
	// gives the first day of the next month.
	Calendar cal = Calendar.getInstance();
	cal.add(Calendar.DATE, 1);
	todate1 = cal.getTime();
	
	dateWord = new SimpleDateFormat("dd MMM yyyy");
		
	tomorrow.setText(dateWord.format(todate1));

	
	// Marks today as selected, shows the date label and closes the date section. It sets todayDate
	// in server form, builds a fresh dialog and loads that day's clinics. todayDate has to be set
	// before url is built, because url embeds it.
	today.setOnClickListener(new View.OnClickListener() {
	
				@SuppressWarnings("deprecation")
				public void onClick(View v) {
					
					today.setBackgroundResource(R.drawable.button_select);   
					today.setTextColor(getResources().getColor(R.color.white));
					
					tomorrow.setBackgroundResource(R.drawable.button_unselect);
					tomorrow.setTextColor(getResources().getColor(R.color.btnGry));
					
					AppointmentDate.setText(dft.format(d.getTime()));
					DtClinicShow.setVisibility(View.VISIBLE);
					todayDate = "";
					DtDateChoose.setVisibility(View.GONE);
					AppointmentDate.setVisibility(View.VISIBLE);
					todayDate = df.format(d.getTime());
					
					pd = new ProgressDialog(BookAppointment.this);
					pd.setMessage("Loading Please wait...");
					pd.setCancelable(false);
					
					url = "https://booking.example/android-json-v3/Doctor/get-doctor-clinic-list.php?kdocId="+getdoctorId +"&appdate="+todayDate;
					
					getClinic();
						
				}
			});
			
			
			// Mirrors the today button using todate1 and its formats.
			tomorrow.setOnClickListener(new View.OnClickListener() {
				
				@SuppressWarnings("deprecation")
				public void onClick(View v) {
														
					tomorrow.setBackgroundResource(R.drawable.button_select);   
					tomorrow.setTextColor(getResources().getColor(R.color.white));
					
					today.setBackgroundResource(R.drawable.button_unselect); 
					today.setTextColor(getResources().getColor(R.color.btnGry));
		
					AppointmentDate.setText(dateWord.format(todate1));
					DtClinicShow.setVisibility(View.VISIBLE);
					todayDate = "";
					
					
					AppointmentDate.setVisibility(View.VISIBLE);
					DtDateChoose.setVisibility(View.GONE);	
					todayDate = dateFormat.format(todate1);
							
					pd = new ProgressDialog(BookAppointment.this);
					pd.setMessage("Loading Please wait...");
					pd.setCancelable(false);
					
					url = "https://booking.example/android-json-v3/Doctor/get-doctor-clinic-list.php?kdocId="+getdoctorId +"&appdate="+todayDate;
					
					getClinic();
				         
				            
					}
				
				});

			
		// Stays hidden until the clinic status response reports AVAILABLE.
		Submit = (Button)findViewById(R.id.btnBookNowCn);
		Submit.setVisibility(View.GONE);
				
		// Only the positive button of the confirmation builds the insert URL, from the current
		// doctor, clinic, date, patient, reason id and login values, which are concatenated as
		// they are, and sends it.
		Submit.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
					new AlertDialog.Builder(BookAppointment.this).setTitle("Confirm Booking").setMessage("Are you sure you want to Book your appointment?")
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
																	
								pd = new ProgressDialog(BookAppointment.this);
								pd.setMessage("Loading Please wait...");
								pd.setCancelable(false);
								
								insertURL = "https://booking.example/android-json-v3/insert_appointment_new.php?kdoctorid="+getdoctorId+"&kclinicId="+clinicIds+"&kappdate="+todayDate+"&kpatientid="+getPatientId+"&kcause="+ ConsulIds +"&klogin="+loginUser;
								
								InsertAppointment();													
								
							}
							
						}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setIcon(android.R.drawable.ic_dialog_alert).show();
					
				}
			});

			
		}
	
//Show Consultation type    
	@SuppressWarnings("deprecation")
	private void getConsultaction() {
	// Loads the consultation reasons. A placeholder "Select Reason" row with id "0" is added
	// first, so spinner position 0 always means that nothing was chosen.
	pd.show();
	JsonArrayRequest jreq = new JsonArrayRequest(urlCon,new Response.Listener<JSONArray>() {
			
	@Override
			
	public void onResponse(JSONArray responce) {
			
	MyArrList = new ArrayList<HashMap<String,String>>();
			
	map = new HashMap<String, String>();
	map.put("kname", "Select Reason");
	map.put("kid", "0");
	MyArrList.add(map);
					
	// Each element adds one row; an element missing a key is logged and skipped.
	for(int i=0;i<responce.length();i++){
											
	try {
													
			JSONObject jo = responce.getJSONObject(i);
			
			map = new HashMap<String, String>();
			map.put("kname", jo.getString("kconsultation"));
			map.put("kid", jo.getString("ksno"));
			MyArrList.add(map);
													
	} catch (JSONException e) {
											e.printStackTrace();
	}
											
					
				
	// The adapter and listener are set inside the loop, once per element and each time over the
	// rows collected so far; the last pass shows every row. An empty response array leaves the
	// spinner without an adapter.
	SimpleAdapter sAdap = new SimpleAdapter(BookAppointment.this, MyArrList,R.layout.dropdown_spinner,new String[]{"kname","kid"}, new int[] { R.id.txtSpinnerClinicName,R.id.txtSpinnerClinicIds });
	consultaction.setAdapter(sAdap);
			
	// Set On Item Selected Listener to same Spinner 
	consultaction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
											
	// The placeholder is recognised by its text. Choosing a real reason shows it as the summary
	// label, closes the reason section and resets the clinic spinner.
	consulType = MyArrList.get(position).get("kname").trim();
	ConsulIds = MyArrList.get(position).get("kid").trim();
							
	if (consulType.matches("Select Reason")) {
										
	Visits.setVisibility(View.GONE);
										
	} else {
										
	Visits.setText(consulType); 									
    Visits.setVisibility(View.VISIBLE);
    
	DtClinicShow.setVisibility(View.VISIBLE);
    ReasonList.setVisibility(View.GONE);	
	DateLin.setVisibility(View.GONE);
	spClinic.setSelection(0);
	DtReason.setVisibility(View.GONE);
	}
				
	}
						
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
			
	}
	});		
												
	}
			
	pd.dismiss();
														
	}
	
	}, new Response.ErrorListener() {

			
	@Override
	public void onErrorResponse(VolleyError responce) {
	// Dismisses the dialog first. A toast appears only for a timeout with no network response;
	// every other error is silent. A duration of 1 is Toast.LENGTH_LONG.
	pd.dismiss();		
		
	if (responce.networkResponse == null) {
														
	if (responce.getClass().equals(TimeoutError.class)) {
															
				Toast toast = Toast.makeText(BookAppointment.this, "Oops Network Connection Error. Try again", 1);
						
				toast.setGravity(Gravity.CENTER, 0, 0);
						
				toast.show();
															
	}
												 
	}
	
			
	}
	
	});
		
	// All Volley requests go through the app-wide queue from MyApplication, and Volley delivers
	// the callbacks on the main thread.
	RequestQueue requestQueue = ((MyApplication) getApplication()).getRequestQueue();
	requestQueue.add(jreq);		
	}
			
		
//Show Clinic    
	@SuppressWarnings("deprecation")
	private void getClinic() {
	// Loads the clinics for the doctor on the date already embedded in url. The placeholder row
	// "Choose your Clinic" has id "0".
	pd.show();
	JsonArrayRequest jreq = new JsonArrayRequest(url,new Response.Listener<JSONArray>() {
			
	@Override
			
	public void onResponse(JSONArray responce) {
MyArrListClinic = new ArrayList<HashMap<String,String>>();
			
	map = new HashMap<String, String>();
	map.put("kname", "Choose your Clinic");
	map.put("kid", "0");
	MyArrListClinic.add(map);
					
	for(int i=0;i<responce.length();i++){
											
	try {
													
			JSONObject jo = responce.getJSONObject(i);
			
			map = new HashMap<String, String>();
			map.put("kname", jo.getString("kclinicname"));
			map.put("kid", jo.getString("ksno"));
			MyArrListClinic.add(map);
													
	} catch (JSONException e) {
											
											e.printStackTrace();
	}
	}
												
	// The adapter here is set after the loop, so an empty response gives a spinner holding only
	// the placeholder.
	sAdap = new SimpleAdapter(BookAppointment.this, MyArrListClinic,R.layout.dropdown_spinner,new String[]{"kname","kid"}, new int[] { R.id.txtSpinnerClinicName,R.id.txtSpinnerClinicIds });
	
	spClinic.setAdapter(sAdap);
					
	// Set On Item Selected Listener to same Spinner 
	spClinic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	
	// Choosing a real clinic hides the clinic section and opens the booking panel. It then starts
	// the status request and the time slot download, which run in parallel; both URLs use
	// todayDate, which the date buttons set before this list could load.
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
											
	clinicNames = MyArrListClinic.get(position).get("kname");
	clinicIds = MyArrListClinic.get(position).get("kid");
	
	
							
	if (clinicNames.matches("Choose your Clinic")) {
										
	clinicName.setVisibility(View.GONE);
	
	
										
	} else {
										
	
	clinicName.setText(clinicNames); 									
	clinicName.setVisibility(View.VISIBLE);
    
    
	DtClinicShow.setVisibility(View.GONE);   
	LayoutBook.setVisibility(View.VISIBLE);
	
	pd = new ProgressDialog(BookAppointment.this);
	pd.setMessage("Loading Please wait...");
	pd.setCancelable(false);
	UrlCl = "https://booking.example/android-json-v3/Doctor/clinic_leave_status.php?doc="+ getdoctorId +"&clinic="+ clinicIds +"&appdate="+ todayDate +"&user="+getPatientId;
	GetClinicStatus();
	FEED_URL = "https://booking.example/android-json-v3/Doctor/time_slot.php?doc="+ getdoctorId +"&clinic="+ clinicIds +"&appdate="+ todayDate;
	// parseResult appends to this list, so clearing it first keeps the previous clinic's slots
	// from mixing in.
	mGridData.clear();
	mProgressBar.setVisibility(View.VISIBLE);
	new AsyncHttpTask().execute(FEED_URL);
	}
				
	}
						
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
			
	}
	});		
												
			
	pd.dismiss();
														
	}
	
	}, new Response.ErrorListener() {

			
	@Override
	public void onErrorResponse(VolleyError responce) {
		
	// Errors follow the same rule as for reasons: only a timeout with no network response shows a
	// toast, and the dialog is dismissed in every case.
	if (responce.networkResponse == null) {
														
	if (responce.getClass().equals(TimeoutError.class)) {
															
				Toast toast = Toast.makeText(getApplicationContext(), "Oops Network Connection Error. Try again", 1);
						
				toast.setGravity(Gravity.CENTER, 0, 0);
						
				toast.show();
															
	}
												 
	}
	pd.dismiss();	
			
	}
	
	});
		
	RequestQueue requestQueue = ((MyApplication) getApplication()).getRequestQueue();
	requestQueue.add(jreq);
	
	}


	@SuppressWarnings("deprecation")
	private void GetClinicStatus() {
	// Each element overwrites the same views, so with several elements the last one wins.
	// clinicName is replaced by the server's name for the clinic.
	pd.show();
	JsonArrayRequest jreq = new JsonArrayRequest(UrlCl,new Response.Listener<JSONArray>() {
			
	@Override
			
	public void onResponse(JSONArray responce) {
			
	for(int i=0;i<responce.length();i++){
											
	try {
													
			JSONObject jo = responce.getJSONObject(i);
			
			clinicName.setText(jo.getString("kclinicname"));
			loc.setText("Location : " + jo.getString("kaddress"));
			times.setText("Clinic Time : " + jo.getString("ktime"));
			// Kept for the local appointment row written after a successful booking.
			myTimes =jo.getString("ktime");
			String check=jo.getString("kstatus");
			Waitings.setText("Waiting Patients : " + jo.getString("kwaiting"));
			status.setText(check);
			
			// Only the exact status AVAILABLE shows the Book button, in green; any other value
			// hides it and shows the status in red.
			if(check.matches("AVAILABLE")) {
				
				Submit.setVisibility(View.VISIBLE);
				status.setText(check);
				status.setTextColor(Color.parseColor("#21ae67"));
				
			}
			
			else
			{
				
				Submit.setVisibility(View.GONE);
				status.setText(check);
				status.setTextColor(Color.parseColor("#ff0000"));
				
			}
			
			
													
	} catch (JSONException e) {
											e.printStackTrace();
	}
												
	}
		pd.dismiss();			
														
	}
	
	}, new Response.ErrorListener() {

			
	@Override
	public void onErrorResponse(VolleyError responce) {
		
	if (responce.networkResponse == null) {
														
	if (responce.getClass().equals(TimeoutError.class)) {
															
				Toast toast = Toast.makeText(getApplicationContext(), "Oops Network Connection Error. Try again", 1);
						
				toast.setGravity(Gravity.CENTER, 0, 0);
						
				toast.show();
															
	}
												 
	}
			pd.dismiss();
			
	}
	
	});
		
	RequestQueue requestQueue = ((MyApplication) getApplication()).getRequestQueue();
	requestQueue.add(jreq);
			
			
	}

	
	
	@SuppressWarnings("deprecation")
	private void InsertAppointment() {
	// Each response element carries success, ktoken and kresult, and the ktoken text selects the
	// case. "null" shows kresult and moves to QStatus. "No" shows kresult and stays on this
	// screen. Anything else is treated as a token number.
	pd.show();
	JsonArrayRequest jreq = new JsonArrayRequest(insertURL,new Response.Listener<JSONArray>() {
			
	@Override
			
	public void onResponse(JSONArray responce) {
			
	for(int i=0;i<responce.length();i++){
											
	try {
													
			JSONObject jo = responce.getJSONObject(i);
			
			String success=jo.getString("success");
			
			String mystatus = jo.getString("ktoken");
			
			if(mystatus.matches("null"))
			{
				
				mystate = jo.getString("kresult");
							
				
				new AlertDialog.Builder(BookAppointment.this)
				.setIcon(R.drawable.ic_information)
				.setTitle("Information")
				.setMessage(mystate)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						
						Intent i = null;
	    				
			        	i = new Intent(BookAppointment.this,QStatus.class);
			    		
			        	i.putExtra("kuser", getPatientId);
	    				i.putExtra("kdocname", doctorName);
	    				i.putExtra("kspeciality", speciality);	
			    		
			    		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			    		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			    		startActivity(i);
			    		
						
					}
				}).show();
				
				
				
			}
			
			
			else if(mystatus.matches("No"))
			{
				
				mystate = jo.getString("kresult");
											
				
				new AlertDialog.Builder(BookAppointment.this)
				.setIcon(R.drawable.ic_information)
				.setTitle("Information")
				.setMessage(mystate)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
						
					}
				}).show();
				
				
				
			}
			
			else{
					
					// For example, a ktoken of 12 gives the message "Your Token no is 12".
					mystate = "Your Token no is " + mystatus;			
				

			
			// Only success "1" stores the booking; any other value shows the server's message
			// field in a toast.
			if (success.matches("1")) {
				
				if (mystate.matches("Clinic Closed")) {
					
					

					Toast toast = Toast.makeText(BookAppointment.this, mystate, Toast.LENGTH_SHORT);
					
					toast.setGravity(Gravity.CENTER, 0, 0);
					
					toast.show();
					
					
										
				} else {
					
					
					
				// This local DfApp hides the field of the same name; both are built on this
				// activity.
				Database_Appointment DfApp = new Database_Appointment(BookAppointment.this);
								
				map = new HashMap<String, String>();
				
				map.put("kpatientName", patientname);
				map.put("kpatientId", getPatientId);
			
				map.put("kappDate", todayDate);
				
				// ktoken is stored as the raw server value, and ksno takes the server's kid.
				map.put("ktoken", jo.getString("ktoken"));
				
				map.put("kcouse", consulType);
				
				map.put("kclinicName", clinicNames);
				map.put("kclinicId", clinicIds);				
								
				map.put("kdoctorId", getdoctorId);
				
				map.put("ksno", jo.getString("kid"));
				
				map.put("ktime", myTimes);			
				
				
				DfApp.InserAppintment(map);	
				
				
				new AlertDialog.Builder(BookAppointment.this)
				.setIcon(R.drawable.ic_information)
				.setTitle("Information")
				.setMessage(mystate)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						
						// The notification is posted when the user taps OK, not when the response
						// arrives.
						generateNotification(BookAppointment.this, "Dear "+ patientname + " "+mystate);
						Intent i = null;
	    				
			        	i = new Intent(BookAppointment.this,QStatus.class);
			    		
			        	i.putExtra("kuser", getPatientId);
	    				i.putExtra("kdocname", doctorName);
	    				i.putExtra("kspeciality", speciality);	
			    		
			    		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			    		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			    		startActivity(i);
			    		
						
					}
				}).show();
									
				}
				
				
			} else {
				
				Toast toast = Toast.makeText(BookAppointment.this, jo.getString("message"), Toast.LENGTH_LONG);
				
				toast.show();
				
			}
			
      	    }
													
	} catch (JSONException e) {
											e.printStackTrace();
											
	}
												
	}
		
	// Dismissed after every element is handled, including when parsing one of them failed.
	pd.dismiss();	
			
														
	}
	
	}, new Response.ErrorListener() {

			
	@Override
	public void onErrorResponse(VolleyError responce) {
			
	if (responce.networkResponse == null) {
														
	if (responce.getClass().equals(TimeoutError.class)) {
															
				Toast toast = Toast.makeText(getApplicationContext(), "Oops Network Connection Error. Try again", 1);
						
				toast.setGravity(Gravity.CENTER, 0, 0);
						
				toast.show();
															
	}
												 
	}
	// Timeout-only toast, as in the other requests; the dialog is dismissed for every error.
	pd.dismiss();		
			
	}
	
	});
		
	RequestQueue requestQueue = ((MyApplication) getApplication()).getRequestQueue();
	requestQueue.add(jreq);
	
	}
	
	/**
	 * Downloads the time slot JSON off the main thread. The result is 1 only after an HTTP 200
	 * whose body parsed without throwing; a non-200 status or any exception leaves it at 0.
	 */
	public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			Integer result = 0;
			// Create Apache HttpClient
			HttpClient httpclient = new DefaultHttpClient();
			try {

				// Httpresponse variable for get response
				HttpResponse httpResponse = httpclient.execute(new HttpGet(
						params[0]));

				// Get response
				int statusCode = httpResponse.getStatusLine().getStatusCode();
       
				// 200 represents HTTP OK
				if (statusCode == 200) {
					String response = streamToString(httpResponse.getEntity()
							.getContent());
					// Runs on the background thread and fills mGridData directly; the grid is told
					// about the new data only in onPostExecute.
					parseResult(response);

					result = 1; // Successful
				}
				else
				{
					result = 0; //"Failed
				}
			} catch (Exception e) {
				Log.d(TAG, String.valueOf(e));
			} finally {
				// Shutting down in finally releases the connection whatever the outcome, including
				// after an exception.
				httpclient.getConnectionManager().shutdown();
			}
			return result;
		}

		/**
		 * Runs on the main thread. On failure the grid keeps its previous adapter data and a toast
		 * is shown; the spinner is hidden in both cases.
		 */
		@Override
		protected void onPostExecute(Integer result) {

			// Download complete. Lets update UI
			if (result == 1) {
				mGridAdapter.setGridData(mGridData);
			} else {
				
				Toast.makeText(BookAppointment.this, "slow internet connection",Toast.LENGTH_SHORT).show();
			}
			mProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * readLine drops line breaks, so a multi-line body is joined into one line. JSON strings
	 * cannot hold raw line breaks, so joining does not change the parsed result. The reader uses
	 * the platform charset, which is UTF-8 on Android. The stream is closed in finally even if
	 * reading throws.
	 */
	String streamToString(InputStream stream) throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(stream));
		String line;
		String result = "";
		try {
			while ((line = bufferedReader.readLine()) != null) {
				result += line;
			}
		} finally {
			// Close stream
			if (null != stream) {
				stream.close();
			}
		}
		return result;
	}

	/**
	 * Parsing the feed results and get the list
	 * 
	 * @param result
	 */
	private void parseResult(String result) {
		// Expects an object with a "posts" array whose entries have kapp_time and kavailable.
		// optString gives an empty string for a missing key, so a slot without kavailable can
		// never match "y". A missing "posts" makes posts null, and the resulting
		// NullPointerException is caught by doInBackground, giving result 0. A JSONException is
		// only printed, and the slots added before it stay.
		try {
			JSONObject response = new JSONObject(result);
			JSONArray posts = response.optJSONArray("posts");

			TimeSlot item;
			for (int i = 0; i < posts.length(); i++) {
				JSONObject post = posts.optJSONObject(i);
				String appTime = post.optString("kapp_time");
				String available= post.optString("kavailable");
				item = new TimeSlot();
				item.setappTime(appTime);
				item.setavailable(available);
				
				
				mGridData.add(item);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the notification with the legacy constructor and setLatestEventInfo APIs. Tapping it
	 * opens QStatus with CLEAR_TOP and SINGLE_TOP, reusing that screen if it is already on top,
	 * and auto-cancel removes the notification on tap.
	 */
	private static void generateNotification(Context context, String message) {
	      
	      int icon = R.drawable.ic_launcher;
			long when = System.currentTimeMillis();
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(icon, message, when);

			String title = context.getString(R.string.app_name);

			Intent notificationIntent = new Intent(context, QStatus.class);
			// set intent so it does not start a new activity
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent intent = PendingIntent.getActivity(context, 0,
					notificationIntent, 0);
			notification.setLatestEventInfo(context, title, message, intent);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			
			// The sound is a raw resource addressed by package name and resource id.
			Uri alarmSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification_sound);
			notification.sound = alarmSound;

			// Vibrate using the default pattern
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			// The fixed id 0 means each new booking notification replaces the previous one.
			notificationManager.notify(0, notification);      

	  }
	
	/**
	 * super is not called, so back does not simply finish this screen. The CLEAR_TASK flag removes
	 * it from the task, and GCMActivity takes its place.
	 */
	@Override
	public void onBackPressed() {
		
		Intent i = new Intent(BookAppointment.this, GCMActivity.class);        
	    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);        
	    startActivity(i);
	}

}
