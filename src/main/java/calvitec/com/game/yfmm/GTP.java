/*
 * Screen that owns the game object and drives it from its own thread. Each tick, unless paused,
 * the loop bumps GTR.tickcnt, updates the game and counts down the key-repeat counters, then
 * repaints and sleeps for the rest of GTR.MILLIS_PER_TICK. Painting draws the game into the GUI.g
 * bitmap at logical size and scales it to the device. Touch input is scaled back the other way.
 * Pause goes from 2 (paused by the system) to 1 (pause screen) to 0 (running). The back key sets
 * KeyDownReturn, and the next touch answers the dialog it raises.
 */
package calvitec.com.game.yfmm;

import android.graphics.Matrix;
import android.view.KeyEvent;

import org.loon.framework.android.game.core.LSystem;
import org.loon.framework.android.game.core.graphics.CanvasScreen;
import org.loon.framework.android.game.core.graphics.Screen;
import org.loon.framework.android.game.core.graphics.device.LGraphics;

class GTP extends CanvasScreen implements Runnable{
	public static int X1,Y1,X2,DX,Y2,DY;
	public static GTCGame gm;
    public static GTS gts;
    public static int Pause=0; 
    public int KeyDownReturn; 
    public long TimePassed=0;
    private Matrix matrixG;
    
	GTP(GTS ggts){
		KeyDownReturn=0;
		matrixG=new Matrix();
		gts=ggts;
		gm=new GTCGame();
		gm.Create();
		running=true;
		// running is set before the thread starts; otherwise run could see false and exit at once.
		callEvent(new Thread(this));
	}
	
	@Override
	public void onLoad() {
	}

	@Override
	public void dispose() {
		running=false;
	}

	@Override
	public void onKeyDown(Screen.LKey e) {
		if (e.getKeyCode()==KeyEvent.KEYCODE_BACK) //返回键
		{   if (gm.GameState==1||gm.GameState==3||gm.GameState==2)
			{ 
			   this.KeyDownReturn=1;
			}   
		  else this.KeyDownReturn=2;
		}
	}

	@Override 
	public synchronized void keyPressed(int keyCode) {
	}

	@Override
	public void keyReleased(int keyCode) {
	}

	protected void keyRepeated(int keyCode) {
	}

	public void onGamePaused(){
	    Pause=2;	
		gm.GamePause();
	}
	
	public void onGameResumed(){
		// Acts only after onGamePaused set 2. Pause then stays 1, keeping the pause screen up,
		// unless GameBuyID is positive or the state is 33.
		if (Pause==2) Pause=1;
		else return;
		
		if (gm.GameBuyID>0||gm.GameState==33) Pause=0;
		try { Thread.sleep(100);
		      gm.GameReturn();
		} 
		catch (Exception ex){}		
	} 

	private volatile boolean running;
	@Override
	public void run() {
		long startTime=0;
		while (running){
			startTime=System.currentTimeMillis();
			if (Pause==0){
			  GTR.tickcnt++;
			  
		      gm.Update();
		    
		      // Each counter drops by one per unpaused tick and stops at zero.
		      if (GTR.KeyU2>0) GTR.KeyU2--;
		      if (GTR.KeyD2>0) GTR.KeyD2--;
		      if (GTR.KeyL2>0) GTR.KeyL2--;
		      if (GTR.KeyR2>0) GTR.KeyR2--;		      
			}
			
			if (GTR.ExitGame == 1) {
				LSystem.exit();
			}
			repaint();
				TimePassed = System.currentTimeMillis()-startTime;
				// If the tick were 50 ms and a frame took 20 ms, the loop would sleep 30 ms.
				// Frames longer than the tick do not sleep at all.
				if (TimePassed < GTR.MILLIS_PER_TICK)
					pause(GTR.MILLIS_PER_TICK - TimePassed);
		}
	}
	
	public static void FreeMem(){
		System.gc();
	}
	
	
	@Override
	public void paint(LGraphics canvas) {
        matrixG.reset();
        // Scales the logical bitmap up to device pixels; the pointer handlers divide by the same
        // factors.
        matrixG.preScale(GTR.scaleX, GTR.scaleY);
        
		gm.Draw();
		if (KeyDownReturn==1){
		    GUI.g.drawImage(GUI.ImgDlgBG,0,0,0);
		    gm.DrawUiQuestion("要直接退出游戏吗?");
        }
        if (KeyDownReturn==2){
		    GUI.g.drawImage(GUI.ImgDlgBG,0,0,0);
		    gm.DrawUiQuestion("要退回到标题画面吗?");
        }
        if (Pause>0)
        {  
    	   GUI.CleanScreen(0xff455247); 
    	   GUI.drawStr( GTR.strGamePause, (GTR.scWidth-GUI.fontWidth*4)/2, GTR.scHeight/2-GUI.fontHeight, 0xfff0f0f0, 1);
        }
        
        canvas.drawBitmap(GUI.g.getBitmap(), matrixG);
	}

	@Override
	public void pointerPressed(double x, double y) {
		// On an 800-wide screen with scale 2, a touch at x=600 becomes logical x=300.
		x=x/GTR.scaleX;
		y=y/GTR.scaleY;
		
		X1=(int) x;
		Y1=(int) y;

		if (KeyDownReturn==1){
			// A result of 0 from PointScreen for area 20 confirms. Any other touch only closes the
			// dialog.
			if (gm.ui.PointScreen(20,X1,Y1)==0)
	        { GTR.ExitGame=1; KeyDownReturn=0; }
	        else { KeyDownReturn=0;}
		  }  
		else if (KeyDownReturn==2){
			if (gm.ui.PointScreen(20,X1,Y1)==0)
		     { gm.SetGameState((short) 2); KeyDownReturn=0; }
		      else { KeyDownReturn=0; }
		}
		else
		{ gm.DoPoint(X1,Y1); }	
	}
	
	@Override
	public void pointerMove(double x, double y) {
		x=x/GTR.scaleX;
		y=y/GTR.scaleY;
	    X1=(int) x;
	    Y1=(int) y;
	    gm.DoPointMove(X1,Y1);
	}

	@Override
	public void pointerReleased(double x, double y) {
		x=x/GTR.scaleX;
		y=y/GTR.scaleY;
		
	    X2=(int) x;
	    Y2=(int) y;
	    gm.FreePoint(X2,Y2);	    
	}

	
	
	public void Drag(){
	}
}
