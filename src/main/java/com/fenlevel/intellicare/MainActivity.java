/*
 * Shows a map of places loaded from the local database, filtered by a four-entry drawer, and
 * tracks the device position with a "Current Location" marker. onCreate loads placemarks and web
 * URLs once into mapList and urlList. Each onResume checks location permission through
 * EasyPermissions, subscribes network and GPS updates and, on first setup, builds the map in
 * initializeMap, which draws the filter held in current. Drawer taps go through showMarker to
 * populateMarker, which clears and redraws every pin. The options menu offers search with
 * autocomplete and a dialog that starts a chain of asynchronous Retrofit calls, postMedgateToken
 * then getMedgateCallBack, which share the token and the entered numbers through fields.
 */
package com.fenlevel.intellicare;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fenlevel.intellicare.api.MedgateApi;
import com.fenlevel.intellicare.models.ContactNumbersResults;
import com.fenlevel.intellicare.models.MedgateApiResults;
import com.fenlevel.intellicare.models.MedgateCallbackResults;
import com.fenlevel.intellicare.utils.LocationServiceManager;
import com.fenlevel.intellicare.utils.ProgressDialogUtils;
import com.fenlevel.intellicare.widget.AutoCompleteSearchView;
import com.fenlevel.intellicaredb.model.Placemark;
import com.fenlevel.intellicaredb.model.WebUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles clicks from the drawer footer and side menu views in its own onClick, and receives
 * permission results from EasyPermissions through PermissionCallbacks.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Keys compared exactly, case included, with WebUrl.getFieldTitle() in onClick and in the
     * info-window handler. A database title that differs in case or spacing finds no URL, and the
     * tap then does nothing.
     */
    private static final String MENU_CONSULT_DOCTOR = "consult a doctor";
    private static final String MENU_DIAGNOSTICS = "diagnostics";
    private static final String MENU_CONFINEMENT = "confinement";
    private static final String MENU_DENTAL_SERVICE = "dental service";
    private static final String MENU_HOME = "home";
    private static final String MENU_HSCODE = "hscode";

    /**
     * Folder names compared exactly with Placemark.getFolderName() to filter in showMarker and to
     * pick a pin in populateMarker. They also equal entries 1 to 3 of values.
     */
    private static final String ACCREDITED_HOSPITALS = "Accredited Hospitals";
    private static final String ACCREDITED_CLINICS = "Accredited Clinics";
    private static final String INTELLICARE_OFFICES = "Intellicare Offices";
    /**
     * Selected drawer position, which is also the marker filter. It is saved in
     * onSaveInstanceState and restored in onCreate.
     */
    private int current = ALL;
    /**
     * Each constant is both a filter code for showMarker and an index into values, so the label
     * order and these numbers must change together.
     */
    private static final int ALL = 0;
    private static final int HOSPITAL = 1;
    private static final int CLINIC = 2;
    private static final int OFFICE = 3;
    /**
     * Filled once in onCreate. showMarker filters it in memory on each drawer change without
     * querying the database again.
     */
    List<Placemark> mapList;
    List<WebUrl> urlList;
    private Typeface titilium;
    private AutoCompleteSearchView searchView;

    /**
     * Created lazily in initializeMap, so it stays null until checkLocation2 finds the location
     * permission granted.
     */
    private GoogleMap mMap;
    /**
     * The one "Current Location" marker. populateMarker adds it after each redraw, and
     * onLocationChanged removes it and adds it again at the new position.
     */
    private Marker mCurrentMarker;
    /**
     * Seeded from the application object in onCreate and written back there on each fix, so the
     * last position carries over between screens.
     */
    private LatLng mCurrentLoc;
    private LocationManager locationManager;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    private TextView mAbout;
    private TextView mContact;
    private TextView mDisclaimer;
    private TextView mHomeTxt;
    private LinearLayout mConsultDoctor;
    private LinearLayout mDiagnostics;
    private LinearLayout mConfinement;
    private LinearLayout mDentalService;
    private LinearLayout mHome;
    private ListAdapter mAdapter;
    /**
     * Set in onCreate and cleared by the first fix, so the camera jumps to the user once per
     * activity creation rather than on every update.
     */
    private boolean firstLoad;

    private static final int RC_LOCATION_PERM = 124;

    //medgate
    private RestAdapter restAdapter;
    private MedgateApi medgateApi;

    /**
     * Set from the dialog in the OK handler and read later by getMedgateCallBack, after the token
     * request has returned.
     */
    private String userPhoneNumber;
    private String userCardNumber;
    /**
     * Holds "Bearer " plus the access token from postMedgateToken. It is passed unchanged to the
     * later calls.
     */
    private String token;
    private String phoneNumber;

    /**
     * Assigned for each marker drawn in populateMarker and forwarded as the "hsCode" extra when an
     * info window is clicked.
     */
    private String hsCodeTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate, so AppState and its DbHelper, read at the end of this
        // method, are set up before any fragment is restored.
        AppState.initialize(this, false);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.main_actionbar);
        }

        //medgate
        restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.BASIC).setEndpoint(Constants.URL_MEDGATE_CALLBACK).build();
        // Built once per activity against the callback endpoint. The token, contact-number and
        // callback requests all go through this instance.
        medgateApi = restAdapter.create(MedgateApi.class);

        mCurrentLoc = ((IntellicareApplication) getApplication()).getCurrentLoc();
        // Restores the drawer filter after recreation. initializeMap later draws the markers for
        // this restored value.
        if(savedInstanceState!=null){
            current = savedInstanceState.getInt("current");
        }


        //FOR LOADING INITIAL Location..
        firstLoad = true;
        // The progress dialog appears here only when a provider is enabled, and the first
        // onLocationChanged dismisses it. Otherwise checkLocation shows its enable prompt and
        // returns false.
        if(checkLocation()){
            ProgressDialogUtils.showDialog("Getting your location", this, true);
        }


        titilium = Typeface.createFromAsset(getAssets(), "fonts/TitilliumText22L003-webfont.ttf");

        mAbout = (TextView)findViewById(R.id.about);
        mContact = (TextView)findViewById(R.id.contact);
        mDisclaimer = (TextView)findViewById(R.id.disclaimer);
        mHomeTxt = (TextView)findViewById(R.id.home_text);

        mConsultDoctor = (LinearLayout)findViewById(R.id.menu_consult_doctor);
        mDiagnostics = (LinearLayout)findViewById(R.id.menu_diagnostics);
        mConfinement = (LinearLayout)findViewById(R.id.menu_confinement);
        mDentalService = (LinearLayout)findViewById(R.id.menu_dental_services);
        mHome = (LinearLayout)findViewById(R.id.menu_home);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.list);

        // values is assigned by its field initialiser while the activity is constructed, so it is
        // already filled here although it is declared lower in the class.
        mAdapter = new ListAdapter(this,
                R.layout.list_entry,values);
        mDrawerList.setAdapter(mAdapter);

        // Both titles start as the activity title, and the toggle callbacks below switch the
        // action bar between them.
        mTitle = mDrawerTitle = getTitle();
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, null, R.string.drawer_open, R.string.drawer_close) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                getSupportActionBar().setTitle(mTitle);
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getSupportActionBar().setTitle(mDrawerTitle);
            }
        };
        // Tapping the row already selected just closes the drawer. Any other row redraws the
        // markers, stores the new filter and refreshes the list.
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(current == position)
                    mDrawerLayout.closeDrawers();
                else{
                    showMarker(position);
                    // current must change before notifyDataSetChanged because getView reads it to
                    // choose active icons and bold text.
                    current = position;
                    mAdapter.notifyDataSetChanged();
                    mDrawerLayout.closeDrawers();
                }
            }
        });

        mHomeTxt.setTypeface(titilium, Typeface.BOLD);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mAbout.setOnClickListener(this);
        mContact.setOnClickListener(this);
        mDisclaimer.setOnClickListener(this);
        mConsultDoctor.setOnClickListener(this);
        mDiagnostics.setOnClickListener(this);
        mConfinement.setOnClickListener(this);
        mDentalService.setOnClickListener(this);
        mHome.setOnClickListener(this);
        // Copies are taken once, so later database changes appear only after the activity is
        // created again.
        mapList = new ArrayList<>(AppState.DbHelper.getAllPlacemark());
        urlList = new ArrayList<>(AppState.DbHelper.getAllWebUrls());
    }

    /**
     * Overload used by the about, contact and disclaimer entries to start a screen with no extras.
     */
    private void startActivity(Class cl){
        Intent i = new Intent(this, cl);
        startActivity(i);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration to the toggle so its indicator matches it.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and inflated on each prepare, so each invalidateOptionsMenu call
        // builds a new search view with a new listener.
        menu.clear();
        getMenuInflater().inflate(R.menu.options_menu, menu);
        // The cast needs the search item in options_menu to declare AutoCompleteSearchView as its
        // action view.
        searchView = (AutoCompleteSearchView) menu.findItem(R.id.search).getActionView();
        // Setting up the 'search' view.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query opens SearchActivity with the raw text in the "query" extra.
                // Returning true marks the submit as handled.
                Intent si = new Intent(MainActivity.this, SearchActivity.class);
                si.putExtra("query", query);
                startActivity(si);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // update the suggestions once at least 3 characters are typed
                if(s.length()>=3) {
                    loadSuggestion(s);
                }
                // Shorter text is also reported as handled, but no suggestions are loaded for it.
                return true;
            }
        });
        return true;
    }

    private void loadSuggestion(String query){
        // The key is lower-cased and trimmed before lookup, for example "  Clin " becomes "clin".
        String searchKey = query.toLowerCase().trim();
        List<Placemark> searchList = AppState.DbHelper.getAutoSuggest(searchKey, true);

        // A null or empty result leaves the previous suggestions in place instead of clearing
        // them.
        if(searchList != null && !searchList.isEmpty()){
            searchView.updateAdapter(searchList);
        }


    }


    @Override
    public void onClick(View v) {
        // Each web case scans urlList for its key and opens WebViewActivity with the URL and a
        // localized title. No match does nothing, and several matches start one activity each.
        switch (v.getId()){
            case R.id.menu_consult_doctor:
                for(WebUrl w : urlList){
                    if(w.getFieldTitle().equals(MENU_CONSULT_DOCTOR)){
                        String url = w.getFieldUrl();
                        Intent i = new Intent(this, WebViewActivity.class);
                        i.putExtra("url", url);
                        i.putExtra("urlTitle", getString(R.string.consult_a_doctor));
                        startActivity(i);
                    }
                }

                break;
            case R.id.menu_diagnostics:
                for(WebUrl w : urlList){
                    if(w.getFieldTitle().equals(MENU_DIAGNOSTICS)){
                        String url = w.getFieldUrl();
                        Intent i = new Intent(this, WebViewActivity.class);
                        i.putExtra("url", url);
                        i.putExtra("urlTitle", getString(R.string.diagnostics));
                        startActivity(i);
                    }
                }

                break;
            case R.id.menu_confinement:
                for(WebUrl w : urlList){
                    if(w.getFieldTitle().equals(MENU_CONFINEMENT)){
                        String url = w.getFieldUrl();
                        Intent i = new Intent(this, WebViewActivity.class);
                        i.putExtra("url", url);
                        i.putExtra("urlTitle", getString(R.string.confinement));
                        startActivity(i);
                    }
                }
                break;
            case R.id.menu_dental_services:
                for(WebUrl w : urlList){
                    if(w.getFieldTitle().equals(MENU_DENTAL_SERVICE)){
                        String url = w.getFieldUrl();
                        Intent i = new Intent(this, WebViewActivity.class);
                        i.putExtra("url", url);
                        i.putExtra("urlTitle", getString(R.string.dental_services));
                        startActivity(i);
                    }
                }
                break;
            case R.id.menu_home:
                for(WebUrl w : urlList){
                    if(w.getFieldTitle().equals(MENU_HOME)){
                        String url = w.getFieldUrl();
                        Intent i = new Intent(this, WebViewActivity.class);
                        i.putExtra("url", url);
                        i.putExtra("urlTitle", getString(R.string.home));
                        startActivity(i);
                    }
                }
                break;
            // These three open fixed screens without extras through the startActivity(Class)
            // overload.
            case R.id.about:
                startActivity(AboutActivity.class);
                break;
            case R.id.contact:
                startActivity(ContactActivity.class);
                break;
            case R.id.disclaimer:
                startActivity(DisclaimerActivity.class);
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handled stays true when the toggle takes the item or the dialog is shown. Only other
        // items fall through to the superclass.
        boolean handled = true;
        if (mDrawerToggle.onOptionsItemSelected(item)){

        } else {
            switch(item.getItemId()){
                case R.id.medgate_icon:
                    // get the medgate input dialog view
                    LayoutInflater li = LayoutInflater.from(this);
                    // Inflated with a null parent because the dialog supplies its own container
                    // through setView.
                    View promptsView = li.inflate(R.layout.dialog_medgate_inputs, null);

                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
                    alertDialogBuilder.setView(promptsView);
                    // Declared final so the button listeners below can read the fields when OK is
                    // pressed.
                    final EditText userInput = (EditText) promptsView.findViewById(R.id.phone_number_text);
                    final EditText cardNumberInput = (EditText) promptsView.findViewById(R.id.card_number_text);



                    // set dialog message
                    alertDialogBuilder.setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    // get user input from the edit texts
                                    userPhoneNumber = userInput.getText().toString();
                                    userCardNumber = cardNumberInput.getText().toString();
                                    // An empty phone number stops the request with a message. The
                                    // card number is optional and checked in getMedgateCallBack.
                                    if (userPhoneNumber.equals("")){
                                        Toast.makeText(MainActivity.this,
                                                "Phone number is required.", Toast.LENGTH_SHORT).show();
                                        // Rebuilds the options menu, which per
                                        // onPrepareOptionsMenu also recreates the search view.
                                        invalidateOptionsMenu();
                                    }
                                    else
                                        postMedgateToken();
                                }
                            })
                            .setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {
                                            // Cancel closes the dialog and rebuilds the menu, like
                                            // the failed-input path.
                                            dialog.cancel();
                                            invalidateOptionsMenu();
                                        }
                                    });

                    // Because of setCancelable(false), only the two buttons close this dialog.
                    android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();

                    break;

                default: handled = super.onOptionsItemSelected(item);
            }
        }

        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so a permission granted in system settings takes effect when the
        // user comes back.
        checkLocation2();
    }

    /**
     * EasyPermissions calls this method again when RC_LOCATION_PERM is granted, so the map is set
     * up without waiting for another resume.
     */
    @AfterPermissionGranted(RC_LOCATION_PERM)
    private void checkLocation2() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Each provider is subscribed only if the device has it and it is on. Both feed
            // locationListener with updates at most every 5000 ms and after 10 m of movement.
            if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)
                    && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 5000, 10, locationListener);
            }
            if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)
                    && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 5000, 10, locationListener);
            }

            // Reached even when neither provider is enabled, so the map still opens at the stored
            // or default position.
            initializeMap();

            if (mAdapter!=null){
                // Refreshes the drawer so its icons reflect current after a restore.
                mAdapter.notifyDataSetChanged();
            }

        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_location_contacts),
                    RC_LOCATION_PERM, perms);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume asks for the updates again.
        if (locationManager != null) {
            // One call drops both the network and GPS subscriptions because both use
            // locationListener.
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics record the time the screen is
        // visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Setup runs only while mMap is null, so later resumes do not add listeners or markers again.
     * It draws the markers of the filter restored in current.
     */
    private void initializeMap() {
        if (mCurrentLoc == null) {
            // Fallback centre used until a fix exists. The first fix moves the camera to the real
            // position.
            mCurrentLoc = new LatLng(14.55, 121.03);
        }
        if (null == mMap) {
            // Looks up the map fragment with id map in activity_main.
            mMap = ((MapFragment) getFragmentManager().
                    findFragmentById(R.id.map)).getMap();
            mMap.getUiSettings().setZoomControlsEnabled(true);

            // Centres on the known or fallback position at zoom 15, the same zoom used for the
            // first fix.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCurrentLoc, 15f));



            //CUSTOM MARKER CALLOUT
            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                // Returning null keeps the default window frame, so only getInfoContents supplies
                // the inside.
                @Override public View getInfoWindow(Marker arg0) {
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {

                    View v = getLayoutInflater().inflate(R.layout.info_layout, null);
                    TextView title = (TextView) v.findViewById(R.id.title);
                    TextView info = (TextView) v.findViewById(R.id.info);
                    TextView direction = (TextView) v.findViewById(R.id.direction);

                    title.setText(marker.getTitle());
                    // Markers without a snippet, such as the current-location marker and
                    // placemarks outside the three folders, hide the info and directions rows and
                    // show only the title.
                    if(marker.getSnippet()!=null && !marker.getSnippet().isEmpty()){
                        info.setText(marker.getSnippet());
                    }
                    else{
                        info.setVisibility(View.GONE);
                        direction.setVisibility(View.GONE);
                    }

                    return v;
                }
            });

            //CLICK LISTENER

            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {

                    // The current-location marker opens nothing. Other markers pass position,
                    // title and snippet to DirectionActivity.
                    if(!"Current Location".equals(marker.getTitle())){
                        Intent dir = new Intent(MainActivity.this, DirectionActivity.class);
                        dir.putExtra("long", marker.getPosition().longitude);
                        dir.putExtra("lat", marker.getPosition().latitude);
                        dir.putExtra("title", marker.getTitle());
                        dir.putExtra("snippet", marker.getSnippet());
                        // Adds the URL titled "hscode" with hsCodeTxt. If no entry has that title,
                        // these extras are left out.
                        for(WebUrl w : urlList){
                            if(w.getFieldTitle().equals(MENU_HSCODE)){
                                String url = w.getFieldUrl();
                                dir.putExtra("url", url);
                                dir.putExtra("hsCode", hsCodeTxt);
                                dir.putExtra("urlTitle", MENU_HSCODE);
                            }
                        }
                        startActivity(dir);
                    }


                }
            });


            // Draws the restored filter on first setup. Later drawer taps call showMarker
            // directly.
            showMarker(current);

        }




    }

    /**
     * filter is a drawer position. Values above OFFICE match no case and leave the map unchanged.
     * Folder names are compared exactly, including case.
     */
    private void showMarker(int filter){
        // ALL passes mapList itself, so filteredList stays empty in that case.
        List<Placemark> filteredList = new ArrayList<>();
        switch (filter){
            case ALL:
                populateMarker(mapList);
                break;

            case HOSPITAL:
                for (Placemark m : mapList){
                    if(m.getFolderName().equals(ACCREDITED_HOSPITALS)){
                        filteredList.add(m);
                    }
                }
                populateMarker(filteredList);
                break;

            case CLINIC:
                for (Placemark m : mapList){
                    if(m.getFolderName().equals(ACCREDITED_CLINICS)){
                        filteredList.add(m);
                    }
                }
                populateMarker(filteredList);
                break;

            case OFFICE:
                for (Placemark m : mapList){
                    if(m.getFolderName().equals(INTELLICARE_OFFICES)){
                        filteredList.add(m);
                    }
                }
                populateMarker(filteredList);
                break;
        }
    }

    private void populateMarker(List<Placemark> l){
        // Clearing also removes the old current-location marker, which is why a new one is added
        // at the end.
        mMap.clear();
        if(l!=null && !l.isEmpty()){
            for (Placemark m : l) {

                // Placemarks outside the three folders keep an empty snippet and the you-are-here
                // pin. A hospital snippet reads "Address : A\nContact no. : C\nCoordinator : K",
                // and trim() removes only outer whitespace.
                String snippet = "";
                int icon;

                if(m.getFolderName().equals(ACCREDITED_HOSPITALS)){
                    icon = R.drawable.pin_hospital;

                    snippet = "Address : "+m.getAddress()+
                                "\nContact no. : "+m.getContactNumber() +
                                "\nCoordinator : "+m.getCoordinator();
                }
                else if(m.getFolderName().equals(ACCREDITED_CLINICS)){
                    icon = R.drawable.pin_clinic;

                    snippet = "Address : "+m.getAddress()+
                            "\nContact no. : "+m.getContactNumber();
                }
                else if(m.getFolderName().equals(INTELLICARE_OFFICES)){
                    icon = R.drawable.pin_office;

                    snippet = "Address : "+m.getAddress()+
                            "\nContact no. : "+m.getContactNumber();
                }
                else{
                    icon = R.drawable.pin_you_are_here;
                }

                hsCodeTxt = "sample";

                // Coordinates are stored as strings and parsed here. A value that is not numeric
                // throws NumberFormatException and stops the loop.
                mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(m.getLatitude()), Double.parseDouble(m.getLongitude())))
                        .title(m.getName()).snippet(snippet.trim())
                        .icon(BitmapDescriptorFactory
                                .fromResource(icon)));



            }
        }

        // Added even when the list is empty or null, so the user's position stays visible under
        // any filter.
        mCurrentMarker = mMap.addMarker(new MarkerOptions().position(mCurrentLoc).title("Current Location")
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.current_pos)));
    }



    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Forwarding to EasyPermissions is what triggers the @AfterPermissionGranted method and
        // the granted or denied callbacks below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // Shown when EasyPermissions reports a permanent denial. It points the user to app
            // settings, and when the user returns, onResume checks again.
            new AppSettingsDialog.Builder(this, getString(R.string.rationale_ask_again))
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(R.string.cancel), null /* click listener */)
                    .setRequestCode(RC_LOCATION_PERM)
                    .build()
                    .show();
        }
    }


    /**
     * A non-static inner class, so getView can read current and titilium from the activity.
     */
    class ListAdapter extends ArrayAdapter<String> {

        private LayoutInflater inflater;
        private Context context;
        private String[] mList;
        private int resId;

        public ListAdapter(Context context, int resource, String[] values) {
            super(context, resource, values);
            this.context = context;
            this.mList = values;
            this.resId = resource;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder;



            // A row is inflated once and then recycled. The holder stored in its tag avoids
            // repeated findViewById calls.
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(resId, null);

                holder = new ViewHolder();
                holder.title = (TextView) v.findViewById(R.id.title);
                holder.icon = (ImageView) v.findViewById(R.id.icon);

                v.setTag(holder);
            }else{
                holder = (ViewHolder) v.getTag();
            }

            holder.title.setText(getItem(position));
            // The chosen row shows its active icon and bold title, and ALL makes every row active.
            // Example: current = CLINIC makes only row 2 active, while current = ALL makes all
            // four rows active.
            switch(position){
                case ALL:
                    if(current == ALL){
                        holder.icon.setBackgroundResource(R.drawable.btn_all_active);
                        holder.title.setTypeface(titilium, Typeface.BOLD);
                    } else {
                        holder.icon.setBackgroundResource(R.drawable.btn_all);
                        holder.title.setTypeface(titilium, Typeface.NORMAL);
                    }
                    break;
                case HOSPITAL:
                    if(current == HOSPITAL || current == ALL){
                        holder.icon.setBackgroundResource(R.drawable.btn_hospital_active);
                        holder.title.setTypeface(titilium, Typeface.BOLD);
                    } else {
                        holder.icon.setBackgroundResource(R.drawable.btn_hospital);
                        holder.title.setTypeface(titilium, Typeface.NORMAL);
                    }
                    break;
                case CLINIC:
                    if(current == CLINIC || current == ALL){
                        holder.icon.setBackgroundResource(R.drawable.btn_clinic_active);
                        holder.title.setTypeface(titilium, Typeface.BOLD);
                    } else {
                        holder.icon.setBackgroundResource(R.drawable.btn_clinic);
                        holder.title.setTypeface(titilium, Typeface.NORMAL);
                    }
                    break;
                case OFFICE:
                    if(current == OFFICE || current == ALL){
                        holder.icon.setBackgroundResource(R.drawable.btn_office_active);
                        holder.title.setTypeface(titilium, Typeface.BOLD);
                    } else {
                        holder.icon.setBackgroundResource(R.drawable.btn_office);
                        holder.title.setTypeface(titilium, Typeface.NORMAL);
                    }
                    break;
                default:
                    // With the four entries of values, this branch is not reached.
                    holder.icon.setVisibility(View.GONE);
            }
            return v;
        }

        public class ViewHolder{
            public ImageView icon;
            public TextView title;
        }
    }






    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the filter before super, and onCreate reads it back under the same "current" key.
        outState.putInt("current", current);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns whether LocationServiceManager reports a provider enabled. If not, it shows a prompt
     * that leads to system location settings.
     */
    private boolean checkLocation(){

        boolean isDetectingLocation = LocationServiceManager.isProviderEnabled(this);


        if(!isDetectingLocation){
            new AlertDialog.Builder(this)
                    .setTitle("Location is Disabled")
                    .setMessage("Please enable Location Services")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The progress dialog is raised before leaving for settings, so it is
                            // already up when the user returns and the first fix dismisses it.
                            ProgressDialogUtils.showDialog("Getting your location", MainActivity.this, true);
                            Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(viewIntent);
                            dialog.dismiss();
                        }}).show();

            return false;
        }


        return true;
    }

    /**
     * One listener serves both providers registered in checkLocation2 and is removed in onPause.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d("Simple", "onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d("Simple", "onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d("Simple", "onProviderDisabled");

        }

        @Override
        public void onLocationChanged(Location location) {
            Log.d("Simple", "onLocationChanged");

            double longitude = location.getLongitude();
            double latitude = location.getLatitude();

            // Stored on the application so other screens and a later onCreate start from this fix.
            mCurrentLoc = new LatLng(latitude, longitude);
            ((IntellicareApplication) getApplication()).setCurrentLoc(mCurrentLoc);

            // Replaces the marker instead of moving it, so mCurrentMarker always refers to the one
            // on the map.
            mCurrentMarker.remove();
            mCurrentMarker = mMap.addMarker(new MarkerOptions().position(mCurrentLoc).title("Current Location")
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.current_pos)));

            // Dismisses the dialog opened in onCreate or by the settings prompt.
            ProgressDialogUtils.dismissDialog();

            // Only the first fix after onCreate recentres the camera, so later updates don't pull
            // the view away from where the user has panned.
            if(firstLoad){
                firstLoad = false;
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCurrentLoc, 15f));
            }
        }
    };


    /**
     * Drawer labels. Their indices equal ALL, HOSPITAL, CLINIC and OFFICE, and entries 1 to 3
     * equal the folder constants.
     */
    String[] values = new String[] { "View All",
            "Accredited Hospitals",
            "Accredited Clinics",
            "Intellicare Offices" };



    //MEDGATE

    private void postMedgateToken() {

        // The dialog is dismissed in both token callbacks and again when the callback request
        // finishes.
        ProgressDialogUtils.showDialog("Getting Medgate callback ..",this);

        // Client credentials come from Constants. Retrofit runs the request off the main thread
        // and delivers the callbacks on it, so they can show Toasts directly.
        medgateApi.getMedgateToken(Constants.GRANT_TYPE,
                Constants.CLIENT_ID,
                Constants.CLIENT_SECRET,
                new Callback<MedgateApiResults>() {
                    @Override
                    public void success(MedgateApiResults medgateApiResults, Response response) {
                        ProgressDialogUtils.dismissDialog();
                        Log.d(TAG, "postMedgateToken >>  success");
                        Log.d(TAG, "postMedgateToken >>  response >> " + response.toString());
                        Log.d(TAG, "postMedgateToken >>  medgateApiResults.getTokenType() >> " + medgateApiResults.getTokenType());
                        // Builds the header value, for example access token "abc" becomes "Bearer
                        // abc".
                        token = "Bearer " + medgateApiResults.getAccessToken();

                        // The callback request starts only after a token is stored, giving the
                        // order token first, then callback.
                        getMedgateCallBack();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ProgressDialogUtils.dismissDialog();
                        Toast.makeText(MainActivity.this, "Failed to get Medgate callback request ", Toast.LENGTH_LONG).show();
                        Log.d(TAG, "postMedgateToken >>  failure");
                    }
                });
    }

    /**
     * Requests the number list with the stored token, keeps a number from providers matching
     * "Manila", then requests the callback.
     */
    private void getMedgateContactNumbers() {
        medgateApi.getContactNumbers(token, new Callback<ContactNumbersResults>() {
            @Override
            public void success(ContactNumbersResults contactNumbersResults, Response response) {
                Log.d(TAG, "getMedgateContactNumbers >>  success");
                Log.d(TAG, "getMedgateContactNumbers >>  contactNumbersResults >> " + contactNumbersResults.getData());
                for (ContactNumbersResults.ContactNumbersData data : contactNumbersResults.getData()) {
                    Log.d(TAG, "data.getNetworkProvider() >> " + data.getNetworkProvider());

                    // The match ignores case, so "manila" and "MANILA" also match.
                    if (data.getNetworkProvider().equalsIgnoreCase("Manila")) {
                        for (ContactNumbersResults.NumbersData numbersData : data.getNumbers()) {
                            Log.d(TAG, "getNumberFull >> " + numbersData.getNumberFull());
                            Log.d(TAG, "getNumberShort >> " + numbersData.getNumberShort());
                            // Each pass overwrites the field, so the short number of the last
                            // match found is kept.
                            phoneNumber = numbersData.getNumberShort();
                        }
                    }
                }
                getMedgateCallBack();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG, "getMedgateContactNumbers >>  failure");
            }
        });
    }

    private void getMedgateCallBack() {
        // The request carries a fixed provider value and the entered phone number, and adds the
        // member id only when one was typed.
        HashMap<String, String> params = new HashMap<>();
        params.put("provider", "Intellicare");
        params.put("phoneNumber", userPhoneNumber);

        // userCardNumber is non-null here because the OK handler sets it from getText().toString()
        // before this chain starts.
        if(!userCardNumber.equals("")) {
            params.put("memberId", userCardNumber);
        }


        Log.d(TAG, "getMedgateCallBack >>  params >> " + params);
        medgateApi.getRequestCallback(token, params, new Callback<MedgateCallbackResults>() {
            @Override
            public void success(MedgateCallbackResults medgateCallbackResults, Response response) {
                ProgressDialogUtils.dismissDialog();
                Log.d(TAG, "getMedgateCallBack >>  success");
                Log.d(TAG, "getMedgateCallBack >>  medgateCallbackResults >> " + medgateCallbackResults.getIsSuccess());
                // isSuccess is compared as the string "true". Any other value shows the error
                // message from the response body.
                if(medgateCallbackResults.getIsSuccess().equals("true")){
                    Toast.makeText(MainActivity.this, "Your callback has been scheduled. We will call you back within 30minutes.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.this, medgateCallbackResults.getError().getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Rebuilds the menu on every outcome, matching the dialog's cancel path.
                invalidateOptionsMenu();
            }

            @Override
            public void failure(RetrofitError error) {
                ProgressDialogUtils.dismissDialog();
                Log.d(TAG, "getMedgateCallBack >>  failure");
                // Reached on network or HTTP errors, where no response body is read.
                Toast.makeText(MainActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                invalidateOptionsMenu();
            }
        });
    }

}
