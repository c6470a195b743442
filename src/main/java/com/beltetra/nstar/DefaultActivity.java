/*
 * Serves as the base screen for the app. It builds a shared top bar with a shop image, table name,
 * cart badge, call button and cart button, and a body container that subclasses fill through
 * setBody. Store and table context arrives as intent extras; setInitParam copies it into fields,
 * and moveActivity and moveActivityForResult pass it on to every screen they start. The logged-in
 * user is kept in a local SQLite database through setUser, delUser and getSavedUser. reloadUser,
 * run on create and on each resume, refreshes the user fields and asks the server for the cart
 * count shown in the badge.
 */
package com.beltetra.nstar;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.beltetra.nfcstarutil.api.ApiParameter;
import com.beltetra.nfcstarutil.api.AsynHttpClient;
import com.beltetra.nfcstarutil.api.AsynHttpResult;
import com.beltetra.nfcstarutil.listener.OnBackPressedListener;
import com.beltetra.nfcstarutil.util.Utils;
import com.beltetra.nstar.database.SQLiteDatabaseDataAdapter;
import com.beltetra.nstar.database.object.UserVO;
import com.beltetra.nstar.fcm.FirebaseInstanceIDService;
import com.beltetra.nstar.main.MainActivity;
import com.beltetra.nstar.member.MemberLoginActivity;
import com.beltetra.nstar.sale.CartActivity;

public class DefaultActivity extends FragmentActivity {

	/**
	 * Request codes for moveActivityForResult, to tell the results apart in onActivityResult.
	 */
	static final public int requestCode_AddressFindActivity = 0;
	static final public int requestCode_SaleActivity = 1;
	static final public int requestCode_AddToCardAnimationActivity = 2;
	
	protected Context context;
	
	protected LayoutInflater inflater;
	protected Intent intent;
	protected FragmentManager fragmentManager;
	protected InputMethodManager imm;
	protected SQLiteDatabaseDataAdapter databaseDataAdapter;
	
	protected LinearLayout layout_body;
	
	protected ImageView img_top_shop;
	protected TextView txt_top_cart;
	protected TextView txt_top_tblnam;
	
	protected Button btn_top_tel;
	protected Button btn_top_cart;
	
	/**
	 * Null when no user is saved. The cart button uses this to choose between login and cart.
	 */
	public String userid;
	public String userpw;
    public String savgbn;
    
    
	public String stoseq;
	public String stonam;
	public String stoimg;
    
	public String telnum;

	public String rcntyp;
	public String flrseq;
	public String tblseq;
	public String tblnam;
	

	protected OnBackPressedListener onBackPressedListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView for the no-title window to apply.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_default);

		context = this;
		
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fragmentManager = getSupportFragmentManager();
		
		// Opened before reloadUser runs below, since user lookup reads through this adapter.
		databaseDataAdapter = getDatabaseDataAdapter();
		
		imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		
		intent = getIntent();
		
		layout_body = (LinearLayout)findViewById(R.id.layout_body);

		img_top_shop = (ImageView)findViewById(R.id.img_top_shop);
		txt_top_tblnam = (TextView)findViewById(R.id.txt_top_tblnam);
		txt_top_cart = (TextView)findViewById(R.id.txt_top_cart);
		
		btn_top_tel = (Button)findViewById(R.id.btn_top_tel);
		btn_top_cart = (Button)findViewById(R.id.btn_top_cart);
		
		// Needs intent, set above. stoimg and rcntyp read here are then compared with equals
		// below, so both extras are expected to be present.
		setInitParam();
		reloadUser();
		getTelnum();
		
		FirebaseInstanceIDService fid = new FirebaseInstanceIDService();
		fid.onTokenRefresh();

		if(!stoimg.equals(""))
		{
			// stoimg is a path appended to the API host to form the image URL.
			String imagePath = ApiParameter.host + this.stoimg;
			Uri imageUri = Uri.parse(imagePath);
			
			Glide.with(DefaultActivity.this).load(imageUri).into(img_top_shop);

		}
		
		// Type "T" shows the table label, for example "NO.5" for table name "5".
		if(rcntyp.equals("T"))
		{
			txt_top_tblnam.setText("NO."+tblnam);
			txt_top_tblnam.setVisibility(View.VISIBLE);
		}
		
		btn_top_tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the store number filled in, without placing
				// the call.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData( Uri.parse("tel:" + telnum ) );
				startActivity( intent );
			}
		});
		
		btn_top_cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(userid == null){
					moveActivity(MemberLoginActivity.class, null);
				}else{
					moveActivity(CartActivity.class, null);
				}
			}
		});
		
		img_top_shop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					
					Intent intent = new Intent(DefaultActivity.this.context, MainActivity.class);
					// CLEAR_TOP closes the activities above an existing MainActivity in the task
					// instead of stacking a new copy on top. The same context extras are passed
					// along.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("STOSEQ",stoseq);
					intent.putExtra("STONAM",stonam);
					intent.putExtra("STOIMG",stoimg);
					intent.putExtra("TELNUM",telnum);
					intent.putExtra("RCNTYP",rcntyp);
					intent.putExtra("FLRSEQ",flrseq);
					
					intent.putExtra("TBLSEQ",tblseq);
					intent.putExtra("TBLNAM",tblnam);
					startActivity(intent);
				}

		});
		
	}


	/**
	 * Attaches the inflated views to layout_body; each call adds more views rather than replacing
	 * them.
	 */
	public void setBody(int resource){
		inflater.inflate(resource, layout_body);
	}


	@Override
	protected void onResume() {
		super.onResume();
		
		Log.d("DefaultActivity", "onResume");
		// Runs again on every resume, so a login made in another activity shows up here along with
		// its cart count, and a logout there shows here too.
		reloadUser();
	}


	
	/**
	 * On failure this finishes the activity and returns null. finish does not stop onCreate, and
	 * getSavedUser then catches the error and yields no user.
	 */
	public SQLiteDatabaseDataAdapter getDatabaseDataAdapter(){
		SQLiteDatabaseDataAdapter databaseDataAdapter = null;

		try {
			databaseDataAdapter = new SQLiteDatabaseDataAdapter(this);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
		
		return databaseDataAdapter;
	}

	public void reloadUser(){
		UserVO userVO = getSavedUser();

		// Hidden first, so the badge shows only if the asynchronous count request below later
		// finds a non-zero count.
		txt_top_cart.setVisibility(View.INVISIBLE);

		if(userVO != null){
			userid = userVO.getUserid();
			userpw = userVO.getUserpw();
			savgbn = userVO.getSavgbn();

			getCartNum();
		} else {
			// Logged out in another activity meanwhile.
			userid = null;
			userpw = null;
			savgbn = null;
		}
	}
	
	//회원정보 가져오기
	public UserVO getSavedUser(){		
		// Any database error is treated the same as no saved user.
		UserVO userVO = null;
		
		try {
			userVO = databaseDataAdapter.selectUser();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return userVO;
	}

	//회원정보 셋팅
	public void setUser(UserVO userVO){
		try {
			// The old record is deleted before the insert, so a new login replaces it. The fields
			// are updated only when both steps succeed, because an exception skips them.
			databaseDataAdapter.deleteUser();

			UserVO saveVO = new UserVO();
			saveVO.setUserid(userVO.getUserid());
			saveVO.setUserpw(userVO.getUserpw());
			saveVO.setSavgbn(userVO.getSavgbn());
			
			databaseDataAdapter.insertUser(saveVO);

			this.userid = userVO.getUserid();
			this.userpw = userVO.getUserpw();
			this.savgbn = userVO.getSavgbn();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	//회원정보 삭제하기
	public void delUser(){
		try {
			// The fields are cleared only if the delete succeeds.
			databaseDataAdapter.deleteUser();

			this.userid = null;
			this.userpw = null;
			this.savgbn = null;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setInitParam(){
		// A missing extra becomes null. These values are forwarded as they are by moveActivity.
		stoseq = intent.getStringExtra("STOSEQ");
		stonam = intent.getStringExtra("STONAM");
		stoimg = intent.getStringExtra("STOIMG");
		telnum = intent.getStringExtra("TELNUM");
		rcntyp = intent.getStringExtra("RCNTYP");
		flrseq = intent.getStringExtra("FLRSEQ");
		tblseq = intent.getStringExtra("TBLSEQ");
		tblnam = intent.getStringExtra("TBLNAM");

	}

	public void moveActivity(Class<?> cls, Bundle bundle){
		Intent intent = new Intent(this, cls);
		intent.putExtra("STOSEQ",stoseq);
		intent.putExtra("STONAM",stonam);
		intent.putExtra("STOIMG",stoimg);
		intent.putExtra("TELNUM",telnum);
		
		intent.putExtra("RCNTYP",rcntyp);
		intent.putExtra("FLRSEQ",flrseq);
		intent.putExtra("TBLSEQ",tblseq);
		intent.putExtra("TBLNAM",tblnam);
		
		
		
		// The bundle is added after the context extras, so a key that is in both takes the
		// bundle's value.
		if(bundle != null)
			intent.putExtras(bundle);
	
		startActivity(intent);
	}

	/**
	 * Same extras as moveActivity, but the result comes back to onActivityResult with requestCode.
	 */
	public void moveActivityForResult(Class<?> cls, int requestCode, Bundle bundle){
		Intent intent = new Intent(this, cls);
		intent.putExtra("STOSEQ",stoseq);
		intent.putExtra("STONAM",stonam);
		intent.putExtra("STOIMG",stoimg);
		intent.putExtra("TELNUM",telnum);
		
		intent.putExtra("RCNTYP",rcntyp);
		intent.putExtra("FLRSEQ",flrseq);
		intent.putExtra("TBLSEQ",tblseq);
		intent.putExtra("TBLNAM",tblnam);
		
		if(bundle != null)
			intent.putExtras(bundle);
	
		startActivityForResult(intent, requestCode);
	}


	public void hideKeyBoard(){
		try {
			// If no view has focus, getCurrentFocus returns null; the exception is caught and the
			// keyboard stays as it is.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public int getVersion(){
		int currentVersion = Utils.getAppVersion(context);
		return currentVersion;
	}
	public String getTelnum(){
		TelephonyManager systemService = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String PhoneNumber = systemService.getLine1Number();

		// Without a SIM there is no number; a shorter one has nothing to cut and is given as it is.
		if (PhoneNumber == null) return "";
		if (PhoneNumber.length() < 10) return PhoneNumber;

		// Keeps the last 10 characters and puts "0" in front. A 13-character number starting with
		// "+82" becomes an 11-character number starting with "0".
		PhoneNumber = PhoneNumber.substring(PhoneNumber.length()-10, PhoneNumber.length());
		PhoneNumber = "0"+PhoneNumber;

		return PhoneNumber;
	}
	
	
	//cart 갯수 가져오기
	public void getCartNum(){
		
		// Multipart POST with the current store and user. The server answers with JSON holding a
		// boolean "flag" and a "crtcnt" count.
		ApiParameter mApiParameter = new ApiParameter.Builder()
		.setMethod("POST")
		.setShortUrl("/mobile/customer/cart_count.do")
		.setEntityType("MULTIPART_FORM")
		.putContentValue("STOSEQ", stoseq)		
		.putContentValue("USERID", userid)
		.build();
		
		AsynHttpClient mAsynHttpClient = new AsynHttpClient(context) {

			@Override
			protected void onPostExecute(AsynHttpResult result) {
				super.onPostExecute(result);
				
				// A failed or empty response is ignored, and the badge stays hidden.
				if(result == null || result.isError()){
					
				}else{
					Log.d("cart_count", result.getJsonResult());
					JsonObject JsonResult = new JsonObject();
					
					try {
						JsonParser parser = new JsonParser();
						JsonElement element = parser.parse(result.getJsonResult());
						JsonResult = element.getAsJsonObject();
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						// Malformed JSON is shown through the client's error dialog, and the badge
						// is left unchanged.
						showErrorDialog(e.getMessage());
						return;
					}
					
					boolean flg = JsonResult.get("flag").getAsBoolean();
					Log.d("cart_count", "flag = " + flg);
					
					if(flg){
						String crtcnt = JsonResult.get("crtcnt").getAsString();
						Log.d("cart_count", "crtcnt = "+ crtcnt);
						// A count of "0" keeps the badge hidden, as reloadUser left it.
						if(!crtcnt.equals("0")){
							txt_top_cart.setVisibility(View.VISIBLE);
							txt_top_cart.setText(crtcnt);
							// A high Z keeps the badge drawn above sibling views that overlap it.
							txt_top_cart.setZ( 1000 );
						}		
					}

				}
			}
		};
		
		
		mAsynHttpClient.execute(mApiParameter);
	
	}


	
}
