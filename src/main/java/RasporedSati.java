/*
 * MIDlet entry point that sets the shared fonts in AppSettings and then runs the timetable canvas.
 * startApp calls startSchedule, which shows the splash state during two busy waits around image
 * and label loading. It then switches the canvas to MAIN_ID and starts a thread on the canvas,
 * which is itself a Runnable. Help is shown at the end only when the canvas reports it is locked.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

public class RasporedSati extends MIDlet implements
CommandListener, Runnable {

	
	public Display display = Display.getDisplay(this);
	
	
	public Thread worker;
	public TimetableScreen scheduleCanvas;
	
	
	
	/**
	 * The fonts and menu offset are set here, before startApp runs, so they are already in place
	 * when the canvas is created.
	 */
	public RasporedSati()
	{
		AppSettings.smallPlainFont = Font.getFont(                 
				Font.FACE_PROPORTIONAL,
				Font.STYLE_PLAIN,
		Font.SIZE_SMALL) ; 
		
		AppSettings.smallBoldFont = Font.getFont(Font.FACE_SYSTEM,
				Font.STYLE_BOLD,
		Font.SIZE_SMALL) ;
		
		AppSettings.largeBoldFont = Font.getFont(Font.FACE_SYSTEM,
				Font.STYLE_BOLD,
		Font.SIZE_LARGE) ;
		
		AppSettings.menuOffset = 40;

	}
        public void run()
        {
        }
	public void startApp() {
		
		startSchedule();
	}

	
	public void pauseApp() {		
	}

	
	public void destroyApp(boolean unconditional) {
	}

	
	public void commandAction(Command command, Displayable screen) {
	}
	
	/**
	 * notifyDestroyed does not call destroyApp, so cleanup is called first.
	 */
	public void quit() {
		destroyApp(false);
		notifyDestroyed();
		return;
	}
	
	public void showAlert(Alert alert) {
		Display.getDisplay(this).setCurrent(alert);
	}
	/*
	 *   
	 *   
	 *   Startup sequence to display opening sequence and to start the Painter
	 *   
	 *
	 */
   	public void startSchedule()
		{	
            long start;
   		    System.gc();
			// The canvas is created only on the first call; on a later startApp the existing
			// canvas is reused, but the splash waits, the loading and the creation of a new worker
			// thread all repeat.
			if(scheduleCanvas==null)
			{
				scheduleCanvas = new TimetableScreen(this);
				display.setCurrent(scheduleCanvas);				
			}
                            scheduleCanvas.screenState = TimetableScreen.SPLASH_SCREEN;
                            scheduleCanvas.repaint();
                        start = System.currentTimeMillis();
                        // Busy-waits about one second in SPLASH_SCREEN, repainting on every
                        // pass; startApp does not return meanwhile.
                        while (System.currentTimeMillis() - start < 1000L) {
                                scheduleCanvas.screenState = TimetableScreen.SPLASH_SCREEN;                            
                                scheduleCanvas.repaint();

                        }
			
			scheduleCanvas.loadImages();
			
			
                        scheduleCanvas.initLabels();
                        start = System.currentTimeMillis();
                        // A second busy wait of about three seconds, after images and labels are
                        // loaded, still with screenState SPLASH_SCREEN.
                        while (System.currentTimeMillis() - start < 3000L) {
                                scheduleCanvas.screenState = TimetableScreen.SPLASH_SCREEN;
                                scheduleCanvas.repaint();
                        }

			scheduleCanvas.screenState = TimetableScreen.MAIN_ID;
			
			// The canvas is its own Runnable and starts running only after screenState is reset to
			// MAIN_ID.
			worker = new Thread(scheduleCanvas);
			while(!worker.isAlive())
				worker.start();			
			
			display.setCurrent(scheduleCanvas);
			
			scheduleCanvas.repaint();
			
			display.setCurrent(scheduleCanvas);
			
			// The help screen is shown only when isLocked returns true.
			if(scheduleCanvas.isLocked())
				scheduleCanvas.showHelp();	
			
		}
}
