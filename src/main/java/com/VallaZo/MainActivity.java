/*
 * Shows a transit map and station pages in one WebView, with three quick buttons whose labels and
 * target pages the user can set. All state lives in one private SharedPreferences file. onCreate
 * reads the labels and the map address, the options menu rewrites the labels, and a long press on
 * a quick button opens pickStation, which stores a page address under homeurl, workurl or
 * otherurl. The tap handlers read those keys again on every tap, so a saved choice takes effect on
 * the next press without a restart. After each page load, injected JavaScript hides the page's
 * first HR and first FORM element.
 */
package com.VallaZo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The handlers below look up their views with findViewById on every call rather than caching them,
 * so they rely on setContentView in onCreate having run first.
 */
public class MainActivity extends ActionBarActivity { 

	
	
	
	
	
	
	
	/**
	 * Holds the activity itself; onOptionsItemSelected passes it to the label dialog.
	 */
	final Context context = this;
	
	/**
	 * Name of the single preferences file every method here uses; the keys are firstrun, btn1txt
	 * to btn3txt, homeurl, workurl, otherurl and mapurl, and mapurl is only ever read.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
	
    // Define the listener

    View.OnLongClickListener listener = new View.OnLongClickListener() {
    	
        // One listener serves all three buttons, so it works out which button was pressed by
        // comparing the button's current text with the stored labels. The checks run in the order
        // home, work, other, so duplicate labels resolve to the first match: with labels Home,
        // Home, Other, a long press on the work button gives mode 1 and the choice is saved as
        // homeurl.
        public boolean onLongClick(View v) {
           
            Button clickedButton = (Button)v;
            
            
        	
            

            	// Restore preferences
            	SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            	// Read fresh on each press, so a rename saved through the options menu is matched
            	// at once; the defaults must match those in onCreate and updateBtns, or a button
            	// still showing a default label would not be recognised.
            	String btn1txt = settings.getString("btn1txt", "Home");
            	String btn2txt = settings.getString("btn2txt", "Work");
            	String btn3txt = settings.getString("btn3txt", "Other");
            	
            	// This stays 5 when the label matches none of the stored ones. pickStation has no
            	// branch for 5, so its dialog gets an empty title and a pick saves nothing.
            	int mode = 5;
            	
        		//find all buttons and determine which one was selected.  Check against the btntxt's
        		
        		if (clickedButton.getText().toString().equals(btn1txt)){
        			mode = 1;
        		} else if (clickedButton.getText().toString().equals(btn2txt)) {
        			mode = 2;
        		} else if (clickedButton.getText().toString().equals(btn3txt)) {
        			mode = 3;
        		}
            
            
        	// mode is 1 to 3 or 5 here; 4 is passed only by stationclick.
        	pickStation(v, mode);
            
            // Returning true consumes the long press, so no ordinary click fires after it.
            return true;
        }
    };
	

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		

        setContentView(R.layout.activity_main);
        
        
        
        


        
        final WebView myWebView = (WebView) findViewById(R.id.webView);
        myWebView.getSettings().setJavaScriptEnabled(true);
        // Setting a client keeps link taps inside this WebView instead of handing them to a
        // browser.
        myWebView.setWebViewClient( new WebViewClient() {
			   // Runs after every load, including the map and each station page. Each snippet goes
			   // in its own javascript: load, so the form is still hidden on a page with no HR,
			   // where the first snippet throws.
			   @Override
			   public void onPageFinished(WebView view, String url)
			   {
				   // This call inject JavaScript into the page which just finished loading. 
			       myWebView.loadUrl("javascript:(function() { " +
			    		"document.getElementsByTagName('HR')[0].style.display = 'none'; " +
			    		"})()");
			       myWebView.loadUrl("javascript:(function() { " +
			        		"document.getElementsByTagName('FORM')[0].style.display = 'none'; " +
			        		"})()");
			   }
			});

               
        
       
        
        
        // Restore preferences
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		String mapurl = settings.getString("mapurl", "http://wamu.org/sites/wamu.org/files/images/attach/metromap-silverline.png");
		String btn1txt = settings.getString("btn1txt", "Home");
		String btn2txt = settings.getString("btn2txt", "Work");
		String btn3txt = settings.getString("btn3txt", "Other");
      
		// Zoom, overview mode and wide viewport are switched on so the large map can be pinched
		// and panned; the station handlers switch them off again.
		myWebView.getSettings().setBuiltInZoomControls(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setUseWideViewPort(true);
        myWebView.loadUrl(mapurl);
        
        
        // Called after the map starts loading, so on first launch the welcome dialog appears over
        // the map.
        firstrun();
        
        
        
        // Attach the listener to each button
        
        Button otherbtn = (Button)findViewById(R.id.btnother);
        // All three buttons share the long-press listener, which tells them apart only by the
        // labels set here.
        otherbtn.setOnLongClickListener(listener);
    	otherbtn.setText(btn3txt);
        
    	
        
        Button homebtn = (Button)findViewById(R.id.btnhome);
        homebtn.setOnLongClickListener(listener);
    	homebtn.setText(btn1txt);
    	

        Button workbtn = (Button)findViewById(R.id.btnwork);
        workbtn.setOnLongClickListener(listener);
    	workbtn.setText(btn2txt);
        
        // Look up the AdView as a resource and load a request.
        AdView adView = (AdView) this.findViewById(R.id.adView);
        // A plain request with no targeting; the ad loads into the AdView declared in the layout.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        

		
		
		
         
        
    }
    
	/**
	 * The welcome dialog shows only while the firstrun flag is missing or true, and the flag is
	 * then stored as false, so the message appears on the first launch only. The write happens on
	 * every call, even when the flag is already false.
	 */
	public void firstrun(){
	    SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	    Boolean firstrun = settings.getBoolean("firstrun", true);
	    if (firstrun) {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Welcome");
			builder.setMessage("Thanks for installing Metro Works!  This application is designed to be easy, quick, and intuitive.  To set any quickbutton to a different station, hold down any of the quickbuttons at the bottom of the screen for a couple seconds.  Then select a new station to save.  Enjoy!");
			builder.setCancelable(true);
			builder.setNeutralButton(android.R.string.ok,
			        		new DialogInterface.OnClickListener() {
			        	public void onClick(DialogInterface dialog, int id) {
			                    dialog.cancel();
			        	}
			        });
			
			AlertDialog dialog = builder.create();
			// show it
			dialog.show();
	    }
		SharedPreferences.Editor editor = settings.edit();
	    editor.putBoolean("firstrun", false);
	    // Commit the edits!
	    editor.commit();
	}
	
	

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        
        

        
        
      
       
        

        
		// Only action_set2 shows the About box and returns true; any other item id opens the label
		// editor and then returns the superclass result.
		if (item.getItemId() == R.id.action_set2) {
			
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("About");
			builder.setMessage("Version 1.0");
			builder.setCancelable(true);
			builder.setNeutralButton(android.R.string.ok,
			        		new DialogInterface.OnClickListener() {
			        	public void onClick(DialogInterface dialog, int id) {
			                    dialog.cancel();
			        	}
			        });
			
			AlertDialog dialog = builder.create();
			// show it
			dialog.show();
	    	
		}
		
		 else {
         
			 
			 // Built from the custom layout, which must contain editText, editText2, editText3,
			 // buttonSave and buttonCancel; if an id is missing, findViewById returns null and the
			 // calls below throw.
			 final Dialog dialog = new Dialog(context);
			 //custom.xml with EditText box
	           dialog.setContentView(R.layout.custom);
	           dialog.setTitle("Change Button Labels");

	           // Restore preferences
	           final SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	           
	           // set the custom dialog components - text and buttons
	           final Button savebtn = (Button) dialog.findViewById(R.id.buttonSave);
	           final Button cancelbtn = (Button) dialog.findViewById(R.id.buttonCancel);
	           
	           final EditText e1 = (EditText) dialog.findViewById(R.id.editText);
	           final EditText e2 = (EditText) dialog.findViewById(R.id.editText2);
	           final EditText e3 = (EditText) dialog.findViewById(R.id.editText3);
	           
	           // Filled with the current labels, using the same defaults as everywhere else, so
	           // saving without edits keeps them.
	           e1.setText(settings.getString("btn1txt", "Home"));
	           e2.setText(settings.getString("btn2txt", "Work"));
	           e3.setText(settings.getString("btn3txt", "Other"));
	           
	           
	           // Listeners attached after show still catch every tap, because taps are delivered
	           // on this same thread only after this method returns.
	           dialog.show();
	           
	        // if save button is clicked
	           savebtn.setOnClickListener(new View.OnClickListener() {
	               public void onClick(View v) {
	            	   
	            	    // We need an Editor object to make preference changes.
	           		
	           		SharedPreferences.Editor editor = settings.edit();
	           		
	               	// Text is stored exactly as typed, with no trimming or empty check, so a blank
	               	// field leaves its button without a label.
	               	editor.putString("btn1txt", e1.getText().toString());
	               	editor.putString("btn2txt", e2.getText().toString());
	               	editor.putString("btn3txt", e3.getText().toString());
	           		
	           		// Commit the edits!
	           		editor.commit();

	           		
	           		
	                   dialog.dismiss();
	                   // commit has already written synchronously, so updateBtns reads the new
	                   // labels back from preferences.
	                   updateBtns();
	               }
	           });
	           
	        // if cancel button is clicked
	           cancelbtn.setOnClickListener(new View.OnClickListener() {
	               public void onClick(View v) {
	                   dialog.dismiss();
	               }
	           });
            
            
            

            
            
            
            
            
            
            
            
            
            
            // The label dialog is already open when the superclass result is returned.
            return super.onOptionsItemSelected(item);
        }
        
        
        
        // Reached only after the About box is shown.
        return true;

    }
    
    
    
    
    public class PlaceholderFragment extends Fragment {

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // attachToRoot is false, so the fragment manager adds the returned view to the
            // container.
            View rootView = inflater.inflate(R.layout.fragment_main, container,
                    false);
            return rootView;
        }
    }

    
    /**
     * Refreshes only the three button texts from preferences; the listeners and saved station
     * addresses are untouched, so renaming a button keeps its station.
     */
    public void updateBtns() {
    	            	// Restore preferences
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    	String btn1txt = settings.getString("btn1txt", "Home");
    	String btn2txt = settings.getString("btn2txt", "Work");
    	String btn3txt = settings.getString("btn3txt", "Other");
        
        Button otherbtn = (Button)findViewById(R.id.btnother);
    	otherbtn.setText(btn3txt);
        
    	
        
        Button homebtn = (Button)findViewById(R.id.btnhome);
    	homebtn.setText(btn1txt);
    	

        Button workbtn = (Button)findViewById(R.id.btnwork);
    	workbtn.setText(btn2txt);
    	
    	
    	
    }
    
    /**
     * Goes back to the map with zoom switched on again. It loads the mapurl string resource, not
     * the mapurl preference read in onCreate, so the two can differ.
     */
    public void mapclick(View view) {
    	
    	
    	
    	final WebView myWebView = (WebView) findViewById(R.id.webView);
   
        
        
        
        
  
       myWebView.getSettings().setBuiltInZoomControls(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setUseWideViewPort(true);
        myWebView.loadUrl(getString(R.string.mapurl));
    	
    }
	
    /**
     * Loads the saved home station page, or a default page until one is picked. Zoom, overview and
     * wide viewport are switched off so the page shows at its own width rather than as a zoomable
     * overview.
     */
    public void homeclick(View view) {
    	
        // Restore preferences
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		String homeurl = settings.getString("homeurl", "http://www.wmata.com/rider_tools/pids/showpid.cfm?station_id=97");
      
        final WebView myWebView = (WebView) findViewById(R.id.webView);
        myWebView.getSettings().setBuiltInZoomControls(false);
        myWebView.getSettings().setLoadWithOverviewMode(false);
        myWebView.getSettings().setUseWideViewPort(false);
        myWebView.loadUrl(homeurl);
    	
    }
    
    public void stationclick(View view) {
    	
    	
        // Mode 4 only displays the chosen station; nothing is stored.
        pickStation(view, 4);
    	
    }
    
    /**
     * Same as homeclick, but reads workurl and has its own default page.
     */
    public void workclick(View view) {
    	
        // Restore preferences
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		String workurl = settings.getString("workurl", "http://www.wmata.com/rider_tools/pids/showpid.cfm?station_id=40");
      
        final WebView myWebView = (WebView) findViewById(R.id.webView);
        myWebView.getSettings().setBuiltInZoomControls(false);
        myWebView.getSettings().setLoadWithOverviewMode(false);
        myWebView.getSettings().setUseWideViewPort(false);
        myWebView.loadUrl(workurl);
    	
    }
    
		
    /**
     * Same as homeclick, but reads otherurl and has its own default page.
     */
    public void otherclick(View view) {
    	    	        // Restore preferences
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		String otherurl = settings.getString("otherurl", "http://www.wmata.com/rider_tools/pids/showpid.cfm?station_id=38");
      
        final WebView myWebView = (WebView) findViewById(R.id.webView);
        myWebView.getSettings().setBuiltInZoomControls(false);
        myWebView.getSettings().setLoadWithOverviewMode(false);
        myWebView.getSettings().setUseWideViewPort(false);
        myWebView.loadUrl(otherurl);
    	
    }
    
        /**
         * Shows the station list and acts on the pick according to mode. Modes 1 to 3 store the
         * page address under homeurl, workurl or otherurl and confirm with a toast; mode 4 only
         * views the page. The address is a fixed page prefix plus the station_array2 entry at the
         * tapped index, so station_array and station_array2 must stay the same length and in the
         * same order: tapping the third name uses the third id.
         */
        public void pickStation(View view, final int mode){
    	//display a list of stations to pick from.
    	
    	String title = "";
    
    	if (mode == 1) {
    		title = "Set 'Home' Station";
    	}
    	if (mode == 2) {
    		title = "Set 'Work' Station";
    	}
    	if (mode == 3) {
    		title = "Set 'Other' Station";
    	}
    	if (mode == 4) {
    		title = "View Station";
    	}
    	final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(title);
    	
    	
	    
    
       	builder.setItems(R.array.station_array, new DialogInterface.OnClickListener() {
    		    public void onClick(DialogInterface dialog, int which) {
    		    	
        	        // Both arrays are read again on each pick, and which indexes into both.
        	        String[] id_array = getResources().getStringArray(R.array.station_array2);
        	        String[] name_array = getResources().getStringArray(R.array.station_array);
        	        String urlvar = "";
        		    // The 'which' argument contains the index position
        	        // of the selected item
    		    	final WebView myWebView = (WebView) findViewById(R.id.webView);
    		    	
    		    	
    		    	 // Restore preferences
    		    	SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    		    	// We need an Editor object to make preference changes.
    				
    				SharedPreferences.Editor editor = settings.edit();

    				 if (mode == 1) {
    			        	String baseurl = "http://www.wmata.com/rider_tools/pids/showpid.cfm?station_id=";
    				    	urlvar = baseurl + id_array[which];
    			        	editor.putString("homeurl", urlvar);
    			        	Toast.makeText(MainActivity.this, "Home button set to " + name_array[which] , Toast.LENGTH_SHORT).show();
    					 
    					 
    				 } else if (mode == 2) {
    					 
    			        	String baseurl = "http://www.wmata.com/rider_tools/pids/showpid.cfm?station_id=";
    				    	urlvar = baseurl + id_array[which];
    			        	editor.putString("workurl", urlvar);
    			        	Toast.makeText(MainActivity.this, "Work button set to " + name_array[which], Toast.LENGTH_SHORT).show();

    					 
    				 } else if (mode == 3) {
    					 
    			        	String baseurl = "http://www.wmata.com/rider_tools/pids/showpid.cfm?station_id=";
    				    	urlvar = baseurl + id_array[which];
    			        	editor.putString("otherurl", urlvar);
    			        	Toast.makeText(MainActivity.this, "Other button set to " + name_array[which], Toast.LENGTH_SHORT).show();
    					 
    				 } else if (mode == 4) {
    					 
    			        	// Mode 4 sets no key and shows no toast, so the commit below writes
    			        	// nothing.
    			        	String baseurl = "http://www.wmata.com/rider_tools/pids/showpid.cfm?station_id=";
    				    	urlvar = baseurl + id_array[which];
    					 
    				 } 
    				 
    				// Commit the edits!
    				editor.commit();
    				
        	        // This runs for every mode, so setting a quickbutton also shows the chosen
        	        // station right away, with zoom and wide viewport off as for every station.
        	        myWebView.getSettings().setBuiltInZoomControls(false);
        	        myWebView.getSettings().setLoadWithOverviewMode(false);
        	        myWebView.getSettings().setUseWideViewPort(false);
        	        myWebView.loadUrl(urlvar);
    	        
        	        
        	        
    		    }
    		});
    	

      	 // The dialog has no buttons; tapping an item runs the handler and closes the dialog,
      	 // while back cancels with nothing changed.
      	 AlertDialog dialog = builder.create();
    	// show it
    	dialog.show();
    
		    
        	
        	
        	
    }
}
