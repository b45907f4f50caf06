package AlveRix;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class AlveRix_2 extends MIDlet implements Runnable{
  
  MotoGP2Canvas canvas;
  Thread gameThread;
  public static boolean running=false;
//===========================  Methods about Midlet ============================
/*整个Midlet的初始函数，步骤如下
* 完毕后Display获得并设置当前的Canvas，开辟新线程，保持游戏启动状态
*/
	protected final void startApp() {
		// After pauseApp the MIDlet resumes here: the canvas and its thread go on.
		if(gameThread!=null){
			return;
		}
		canvas=new MotoGP2Canvas();
		Display.getDisplay(this).setCurrent(canvas);
		gameThread=new Thread(this);
		// Set before start so the loop in run does not see false and end the MIDlet at once.
		running=true;
		gameThread.start();
	}
//=====================  Reset one thread for application ======================
/*重开线程，主要是循环不断的重绘canvas中的frameTick函数，使屏幕内容每帧进行重绘
* 以达到动画效果
*/
	public final void run(){
		// Each pass draws one frame; clearing the static running flag exits the MIDlet.
		while(running){
			canvas.frameTick();
		}
		notifyDestroyed();
	}
	protected final void pauseApp() {
	}
//=========================  The destroy of Midlet  ============================
/*整个Midlet的退出，释放所有的Canvas所使用并悬而未决的资源
*/
	protected final void destroyApp(boolean unconditional) {
		canvas.releaseImages(); 
	}


}
