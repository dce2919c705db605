/*
 * Activity entry point. onMain measures the display, picks a logical resolution and UI folder,
 * configures the framework and installs the GTP screen and the music manager. It then sets up
 * Purchase billing with a listener and shows a progress dialog. Buy records GTR.buyID and places
 * an order for a paycode. dismissProgressDialog is public so other code can close the dialog.
 * System pause and resume go to MobileAgent and then to the game screen.
 */
package calvitec.com.game.yfmm;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Display;

import com.chinaMobile.MobileAgent;

import mm.purchasesdk.Purchase;

import org.loon.framework.android.game.LGameAndroid2DActivity;
import org.loon.framework.android.game.LMode;

public class GTS extends LGameAndroid2DActivity {
	static String TAG = "YueFei1MM";
	  public GTP Game;
	    private IAPListener mListener;

	    /** 进度对话框 */
	    private ProgressDialog mProgressDialog;   
	    public static final String APPID = "YOUR_APP_ID";
	    public static final String APPKEY = "YOUR_APP_KEY";
	    public static Purchase purchase; 
	    private Context context;
	    
	    // 应用的计费点
	    public static String mPaycode[] = { "YOUR_PAYCODE_1", "YOUR_PAYCODE_2", "YOUR_PAYCODE_3",
	                   "YOUR_PAYCODE_4", "YOUR_PAYCODE_5"};
	             
	    // 计费点对应的产品数量，设为1的倍数
	    public static int mProductNum = 1;
	    
	    @Override
		public void onMain() {
	        // Must run first, because maxScreen reads the real sizes it fills in.
	        InitVarByScreen();
	        
			maxScreen(GTR.scWidthReal, GTR.scHeightReal);
			initialization(true,LMode.FitFill);
			setShowLogo(false);
			setShowMemory(false);
			setBackLocked(true);

		 	Game=new GTP(this);
			
		 	setScreen(Game);
			showScreen();
			GTCGame.snd=new GMusicManager(getBaseContext());
			// Billing setup is wrapped so that a failure cannot stop the game from starting.
			// setAppInfo and init are caught separately, so init is still tried when setAppInfo
			// throws.
			try{
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true); 
			mProgressDialog.setMessage("请稍候..."); 
 
			context=this;
            IAPHandler iaphandler = new IAPHandler(this); 
            mListener = new IAPListener(this, iaphandler);               
            purchase = Purchase.getInstance();   
            try { 
            purchase.setAppInfo(APPID, APPKEY);		
            } catch (Exception e) {
                e.printStackTrace();
            }
            try { 
            purchase.init(context, mListener);
            } catch (Exception e) {
            e.printStackTrace();
            }
            showProgressDialog();
            }catch (Exception ex){ex.printStackTrace();}
		}
		
		private void InitVarByScreen(){
			Display d = getWindowManager().getDefaultDisplay();
			GTR.scWidthReal = d.getWidth();
			GTR.scHeightReal = d.getHeight();

			// Swaps the sizes so that width is always the longer side, giving landscape layout.
			if(GTR.scWidthReal<GTR.scHeightReal){
				int tmp;
				tmp = GTR.scHeightReal;
				GTR.scHeightReal = GTR.scWidthReal;
				GTR.scWidthReal = tmp;	
			}
			
			// Narrow screens use the 480x320 layout unscaled.
			if (GTR.scWidthReal < 500) {
				GTR.strUIDir = "/ui480/";
				GTR.scWidth = 480;
				GTR.scHeight = 320;
				GTR.scaleX = 1f;
				GTR.scaleY = 1f;
			}
			else if (GTR.scWidthReal == 800) {
				GTR.strUIDir = "/ui400/";
				GTR.scWidth = 400;
				GTR.scHeight = 240;
				GTR.scaleX = 2f;
				GTR.scaleY =2f;
			}
			else if (GTR.scWidthReal == 854) {
				GTR.strUIDir = "/ui400/";
				GTR.scWidth = 427;
				GTR.scHeight = 240;
				GTR.scaleX = 2f;
				GTR.scaleY = 2f;
			}
			else {
				GTR.strUIDir = "/ui400/";
				// Other sizes stretch 400x240 separately per axis; 1280x720 gives 3.2 and 3.0.
				GTR.scaleX = (float) GTR.scWidthReal / 400.0f;
				GTR.scaleY = (float) GTR.scHeightReal / 240.0f;
				GTR.scWidth = 400;
				GTR.scHeight = 240;
			}
		}
		
		
		@Override
		public void onGamePaused() {
			MobileAgent.onPause(this);
			if (Game!=null) Game.onGamePaused();
		}

		@Override
		public void onGameResumed() {
		    MobileAgent.onResume(this);
		    if (Game!=null) Game.onGameResumed();
		}

		@Override
		public void onGameDestroy() {
		}
		
		public void Buy(int no)
		{   GTR.buyID=no+1; //buyID从1开始
			// no must be 0–4 to index mPaycode.
			purchase.order(context, mPaycode[no], mProductNum, mListener);
			showProgressDialog();
		}
		// 显示进度对话框
					 private void showProgressDialog ( ){
						 // Rebuilds the dialog if it is missing. The isShowing check keeps it from
						 // being shown twice.
						 if (mProgressDialog == null ){
							mProgressDialog = new ProgressDialog( this);
							mProgressDialog.setIndeterminate(true);
							mProgressDialog.setMessage("请稍候.....");
						 }
						 if (!mProgressDialog.isShowing()){
							mProgressDialog.show();
						 }
					 }
		
						 // 关闭进度对话框
					 public void dismissProgressDialog ( ){
						 if (mProgressDialog != null && mProgressDialog.isShowing() ){
							mProgressDialog.dismiss();
						 }
					 }
}
