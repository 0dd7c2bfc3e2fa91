/*
 * Lets a user enter and view a timetable of six days in two periods on a full-screen canvas,
 * keeping each day's eight hour entries in the device record store. screenState picks which menu
 * paint draws and how keyPressed and onSelect react, and selections holds one cursor per state,
 * indexed by the state constants; the cursors of the period menus are reused as the period index
 * by the screens that follow. Choosing a day builds an LCDUI Form on the fly (edit, view, copy or
 * help), and commandAction, registered on the canvas and on each form, turns their commands into
 * saving, copying or a return to the canvas. Records live in stores named by a period digit
 * followed by a day digit, each holding one line of '~'-terminated fields. initLabels has to run
 * before the first key press or paint so the menu arrays exist, and loadImages fills the images
 * the paint methods draw.
 */
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Implements Runnable so run can refresh the clock text on its own thread, and CommandListener so
 * one commandAction serves the canvas together with the help, edit, view and copy forms it builds.
 */
public class TimetableScreen extends BaseScreen implements Runnable, CommandListener {
   
    
    /**
     * Set to 1 by loadImages once it has tried to load the images; paintSplash tests it, but both
     * branches leave the drawing unchanged.
     */
    public byte assetsLoaded=0;
    public int backgroundColor;
    private int darkColor;
    private int accentColor;
    private int highlightColor;
    /**
     * Owner of the display, used to switch between this canvas and the forms, to show alerts and
     * to quit.
     */
    public RasporedSati midlet;

    protected final static int NUMBER_LINES = 5;

    public int flagCount;
    
    public String buffer;
    
    //promjenjive vezane za menue i tekst
    public int screenState;
    /**
     * State value outside the menu states 0 to 6; keyPressed ignores every key while it is set and
     * paint draws only the splash image.
     */
    static final int SPLASH_SCREEN = 15;
  
    public int scrollOffset;
    public String pendingText;
    public Vector savedLines;
    public boolean wrapEnabled;
    public int retryCount;
    public String[] drinkNames = {"Pivo 0.25", "Pivo 0.33", "Pivo 0.50", "Pivo 0.66","Pivo 1l","Vino 1 dl","Vino 2 dl","Vino butelja","Vino 1l","Zestica 20% 0.03","Zestica 20% 0.05","Zestica 28% 0.03","Zestica 28% 0.05","Zestica 40% 0.03","Zestica 40% 0.05","Zestica 50% 0.03","Zestica 50% 0.05","Zestica 80% 0.03","Zestica 80% 0.05","Koktel 2 dl"};
    public int[] drinkEnergyKj =   {845,1115,1690,2231,3381,338,676, 2536,3381,101,169,101,169,101,169,101,169,101,169,676};
    public int[] drinkAlcoholPercent  =   {5,5,5,5,5,12,12, 12,12,20,20,28,28,40,40,50,50,80,80,17};
    
    public String[] statusNames  =   {"Gladan", "Sit"};

   
    public int animStep;
    public int demoStep;
    public boolean isDemo;
    
    public Image[] splashImages = new Image[5];
    
    public short tableA[][] = new short[5][55];
    public short tableB[][] = new short[5][55];
    public int lineHeights[] = new int[NUMBER_LINES];
    
    
    /**
     * Rows are indexed by state ID; initLabels fills rows 0, 4 and 5, and moveSelection uses a
     * row's length as the wrap limit for any state without a fixed range, such as 0 with its four
     * labels.
     */
    public String[][] menuItems = new String[10][]; //tekst prikazan u opcima
	/**
	 * One cursor per state ID. selections[1] and selections[4] also serve as the period index (0
	 * or 1) once a day list is open, and the day lists hold a day 0 to 5, or 6 for the back row.
	 */
	public int selections[] = new int[10]; //trenutna selekcija
        
        /**
         * Column 0 to 3 that LEFT and RIGHT move across in state 1; it picks which option array's
         * length bounds selections[1].
         */
        public int weekColumn = 0;
        
        public int slotCounts[] = new int[3];
        
        /**
         * Only the lengths of these four arrays are read, by keyPressed: 8, 6, 5 and 4 positions
         * for columns 0 to 3.
         */
        public int tensOptions[] = new int[8];
        public int unitOptions[] = new int[6];
        public int quarterOptions[] = new int[5];
        public int fractionOptions[] = new int[4];
        
        public Form helpForm;
        public Command helpBackCommand;
        public Form expiredForm;
        public Command exitCommand;
        public Form editForm;
        
        public Command saveCommand;
        public Command cancelCommand;
        
        
        
        /**
         * The eight entry fields of the edit form, rebuilt on each showEditForm call; saveHours
         * writes them in this order and loadHours fills them back in the same order.
         */
        public TextField hourFields[] = new TextField[8];
        public Form copyForm;
        public Command copyCommand;
        public Command copyConfirmCommand;
        public Command deleteAllCommand;
        public Command closeCommand;
        
        /**
         * Exclusive choice on the copy form; copyData reads index 1 as reverse order and any other
         * index as a plain copy.
         */
        public ChoiceGroup copyMethod;
        
        public String infoText = "";
        public byte[][] byteBuffers = new byte[3][];
        public short[][] shortBuffers = new short[3][];
        public int bufferIndex = 0;
        public int bufferLength = 0;
        
        /**
         * Only its length is read here: moveSelection wraps state 33 over it and deleteAllData
         * tests it for emptiness, so it has to be non-null before either path runs.
         */
        public String[][] savedDays;
        
        
        public int pressedIndex = -1;
        
        public boolean busy = false;
        
        
        
        public int animDirection = 1;
        
        public int pendingIndex = -1;
        
        
        public int tempMode = 0;
        
       
        
        public int hideDelay = 0;
        
        
        
        public int pauseCounter = 0;
        
        
        public int tickCounter = 0;
        
        /**
         * Set to 0 when Edit is chosen; the help form's Back only changes the state when this
         * equals SATNICA_ID.
         */
        public int returnTarget;
        
        /**
         * Nine slots addressed by the index fields below; the constructor fills the splash slot
         * and loadImages the rest from 1 to 8.
         */
        public Image[] iconImages;
        
        //KONSTANTE IMAGA
        public int emptyIndex = 0;
        public int titleIndex = 1;
        public int splashIndex = 2;
        public int menuIndex = 3;
        public int menuSelectedIndex = 4;
        public int weekIndex = 5;
        public int weekSelectedIndex = 6;
        public int daysIndex = 7;
        public int daysSelectedIndex = 8;
        
        
        //kratice dana i vremena
        public String[] dayNames = new String[6];
        /**
         * Indexed by the period cursor, selections[1] in the edit branch or selections[4] in the
         * view branch.
         */
        public String[] periodNames = new String[2];
        
        /**
         * Sets colours and counters, starts in state 10, which matches no branch in paint, and
         * loads only the splash image; menu labels and the other images come later from initLabels
         * and loadImages.
         */
        public TimetableScreen(RasporedSati midlet) {
            // Gives all five row heights a value from the small font before paint first calls
            // updateLineHeights.
            initLineHeights();
            
            backgroundColor = 0x00ffffff;
            darkColor = 0x00333333;
            accentColor = 0x000000ff;
            highlightColor = 0x00ff3300;
                
            
            flagCount = 0;
            
            buffer = new String("");
            
            screenState = 10;
            scrollOffset = 0;
            pendingText = "";
            savedLines = new Vector();
            wrapEnabled = false;
            retryCount = 0;
            animStep = 1;
            
            demoStep = 0;
            // Nothing in this class turns demo mode off; it limits showDayForm to days 0 and 1 and
            // makes run show the expiry form when its loop ends.
            isDemo = true;
            this.midlet = midlet;
            iconImages=new Image[9];
            // A missing image raises IOException, which is swallowed and leaves the splash slot
            // null.
            try {
                // Screens narrower than 130 px get the small images. AppSettings.menuOffset is the
                // vertical offset that the paint methods add 10 to when placing menus.
                if(getWidth()<130){
                    iconImages[splashIndex] = Image.createImage("/img/tm.png");
                    AppSettings.menuOffset = 25;
                }else{
                    iconImages[splashIndex] = Image.createImage("/img/tmv.png");
                    AppSettings.menuOffset = 44;
                }
                
 
                
            } catch (IOException ioe) {
            
            }
            
            
        }
	 
	/**
	 * Has to run before the first paint or key press, because moveSelection and the menu paint
	 * methods index menuItems[0], which is null until here. Also creates copyCommand, which
	 * onSelect adds to the canvas on entering the Edit branch and removes on leaving it.
	 */
	public void initLabels() {
		menuItems[0] = new String[4];
                menuItems[4] = new String[2];
                menuItems[5] = new String[2];
            
		menuItems[0][0] = "Edit";
		menuItems[0][1] = "Show";
                menuItems[0][2] = "Help";
                menuItems[0][3] = "Exit";
		menuItems[4][0] = "Cijeli sat";
		menuItems[4][1] = "Povratak";
                menuItems[5][0] = "Prihvati";
                menuItems[5][1] = "Povratak";

                //inicijalizacija imena dana tjedna
                dayNames[0] = "Monday";
                dayNames[1] = "Tuesday";
                dayNames[2] = "Wednesday";
                dayNames[3] = "Thursday";
                dayNames[4] = "Friday";
                dayNames[5] = "Saturday";
                
                //inicijalizacija imena perioda (am ili pm)
                periodNames[0] = "am";
                periodNames[1] = "pm";
                
                copyCommand = new Command("Copy",Command.ITEM,1);
		// Lets commandAction receive the canvas's own commands, such as Copy, in addition to those
		// of the forms.
		setCommandListener(this);
        }
        
    
	/**
	 * Each command is compared by identity with the field holding it, in separate ifs.
	 * cancelCommand is rebuilt by each form that offers Back or Cancel, so the field holds the
	 * command of the most recently built form, which is the one on screen.
	 */
	public void commandAction(Command c, Displayable s) {
		// Leaves an edit, view or copy form without saving; the state is unchanged, so the same
		// day or period list reappears.
		if(c == cancelCommand){
                    midlet.display.setCurrent(this);
                    repaint();
                }
                if(c == saveCommand){
                    saveHours();
                }
                if(c == copyCommand){
                    showCopyForm();
                }
                if(c == copyConfirmCommand){
                    copyData();
                }
                if(c == deleteAllCommand){
                    deleteAllData();
                }
                if(c == closeCommand){
                    showMain();
                }
                // Help is opened from the main menu, so returning normally keeps state 0; only
                // when returnTarget equals SATNICA_ID does the week day list appear instead.
                if(c == helpBackCommand){
                    midlet.display.setCurrent(this);
                    if(returnTarget == SATNICA_ID){
                        screenState = WEEK_ID;
                    }
                    repaint();
		}
                
                
		if(c == exitCommand){
                    midlet.quit();
                }
	}
    
        /**
         * From the main menu, removes the record store named "data" and reports it; a missing
         * store raises an exception that is ignored, so the alert appears either way. From state
         * VREME_ID it steps to HOUR_ID, or to the main menu when savedDays is empty, and in each
         * case the canvas is shown again.
         */
        public void deleteAllData(){
            if(screenState == MAIN_ID){
                try {
                    RecordStore.deleteRecordStore("data");
                } catch (RecordStoreException e) {
                }
                
                Alert deleteAlert = new Alert("Auto Potrosnja", "Svi podaci su obrisani", null, AlertType.INFO);
                deleteAlert.setTimeout(Alert.FOREVER);
                midlet.showAlert(deleteAlert);
            }
            if(screenState == VREME_ID)
                if(savedDays.length==0)
                    screenState = MAIN_ID;
                else
                    screenState = HOUR_ID;
            midlet.display.setCurrent(this);
            repaint();
        }
        
        /**
         * Brings the canvas back in front of any form and repaints it in its current state.
         */
        public void showMain(){
            midlet.display.setCurrent(this);
            repaint();
        }
        
        /**
         * Builds a new help form on each call with the splash image and the text; its Back returns
         * through commandAction. The canvas state is left as it was, so the main menu is still
         * underneath.
         */
        public void showHelp(){
            String messageText;
            String newline = "\n";
            helpForm = new Form("Help");
            helpBackCommand = new Command("Back",Command.BACK,1);
        
            messageText = "";
		messageText += newline+"Use this app to enter your school timetable and never forget what's on your schedule. "+newline+"Select \"EDIT\" to enter data and \"SHOW\" to check the timetable. "+newline+"Copyright (C) 2005.:"+newline+"Sample Studio, www.sample-studio.example.";
                messageText += ""+newline+""+newline+"This DEMO version is limited to two days a week.";
		
		helpForm.addCommand(helpBackCommand);
		helpForm.append(iconImages[splashIndex]);
		helpForm.append(messageText);
		
		midlet.display.setCurrent(helpForm);
		
                
		helpForm.setCommandListener(this);
        }
        
        public boolean isLocked() {
        int counter = 0;
        String key = "0"; 
        return false;
       
    }
    
    /**
     * Chooses title and splash images by width, with the same 130 px split as the constructor,
     * then loads the three menu strips and their highlighted copies. All loads share one try, so a
     * failing load skips those after it; the error is ignored and assetsLoaded still becomes 1.
     */
    public void loadImages() {
        try {
            if(getWidth()<130){
                iconImages[titleIndex] = Image.createImage("/img/naslovsmall.png");
                iconImages[splashIndex] = Image.createImage("/img/splashsmall.png");
                AppSettings.menuOffset = 25;
            }else{
                iconImages[titleIndex] = Image.createImage("/img/naslovbig.png");
                iconImages[splashIndex] = Image.createImage("/img/splashbig.png");
                AppSettings.menuOffset = 44;
            }
            // Each strip holds all rows of one menu at 20 px per row; the paint methods clip it to
            // the menu area and draw the highlighted copy over one row.
            iconImages[menuIndex] = Image.createImage("/img/menu.png");
            iconImages[menuSelectedIndex] = Image.createImage("/img/menuselected.png");
            
            iconImages[weekIndex] = Image.createImage("/img/tjedan.png");
            iconImages[weekSelectedIndex] = Image.createImage("/img/tjedanselect.png");
            
            iconImages[daysIndex] = Image.createImage("/img/dani.png");
            iconImages[daysSelectedIndex] = Image.createImage("/img/daniselect.png");
            
            
            

        } catch (IOException ioe) {
        
        }
        assetsLoaded = 1;
    }
    
    /**
     * Acts on the current state's cursor, either moving to another state or opening a form;
     * keyPressed calls it for FIRE and for the 5 key.
     */
    public void onSelect(){
        if(screenState == MAIN_ID){
            // Edit enters the period menu and offers Copy on the canvas while the edit branch is
            // open.
            if(selections[MAIN_ID] == 0){
                returnTarget = 0;
                screenState = SATNICA_ID;
                this.addCommand(copyCommand);
            } else if(selections[MAIN_ID] == 1){
                screenState = VREME_ID;
            } else if(selections[MAIN_ID] == 2){
                showHelp();
            } else if(selections[MAIN_ID] == menuItems[0].length-1){
                midlet.quit();
            }
        } else if(screenState == SATNICA_ID){
            // In the period menu the cursor value is also the period: 0 opens day list WEEK_ID and
            // 1 opens HOUR_ID, and selections[1] keeps that value for loadHours, saveHours and the
            // copy methods; 2 returns to the main menu.
            if(selections[SATNICA_ID] == 0){
                screenState = WEEK_ID;
            }
            if(selections[SATNICA_ID] == 1){
                screenState = HOUR_ID;
            }
            if(selections[SATNICA_ID] == 2){
                screenState = MAIN_ID;
                this.removeCommand(copyCommand);
            }
        } else if(screenState == WEEK_ID){
            // Days 0 to 5 open the edit form for that day; row 6 goes back to the period menu.
            if(selections[screenState] != 6){
                showEditForm();
            } else {
                screenState = SATNICA_ID;
            }
        } else if(screenState == HOUR_ID){
            if(selections[screenState] != 6){
                showEditForm();
            } else {
                screenState = SATNICA_ID;
            }
        } else if(screenState == VREME_ID){
            // Opening a view starts its day list on today. Sunday matches no case and keeps 0, so
            // Monday is preselected.
            Calendar rightNow = Calendar.getInstance();
            int dayOfWeek = rightNow.get(Calendar.DAY_OF_WEEK);
            int selDayOfWeek = 0;
            
            switch (dayOfWeek){
                case Calendar.MONDAY :
                    selDayOfWeek = 0;
                    break;
                case Calendar.TUESDAY :
                    selDayOfWeek = 1;
                    break;
                case Calendar.WEDNESDAY :
                    selDayOfWeek = 2;
                    break;
                case Calendar.THURSDAY :
                    selDayOfWeek = 3;
                    break;
                case Calendar.FRIDAY :
                    selDayOfWeek = 4;
                    break;
                case Calendar.SATURDAY :
                    selDayOfWeek = 5;
                    break;
            }
            
            System.out.println(selDayOfWeek);
            // As in the period menu, the cursor value 0 or 1 left in selections[4] becomes the
            // period read by showDayForm and paintDayMenu; today's day is placed in selections[5]
            // or selections[6].
            if(selections[VREME_ID] == 0){
                selections[SHOWWEEK_ID] = selDayOfWeek;
                screenState = SHOWWEEK_ID;
            }
            if(selections[VREME_ID] == 1){
                selections[SHOWHOURS_ID] = selDayOfWeek;
                screenState = SHOWHOURS_ID;
            }
            if(selections[VREME_ID] == 2){
                screenState = MAIN_ID;
            }
        } else if(screenState == SHOWWEEK_ID){
            // Days 0 to 5 open the read-only view of that day; row 6 goes back to the show menu.
            if(selections[screenState] != 6){
                showDayForm();
            } else {
                screenState = VREME_ID;
            }
        } else if(screenState == SHOWHOURS_ID){
            if(selections[screenState] != 6){
                showDayForm();
            } else {
                screenState = VREME_ID;
            }
        }
    }
    
    /**
     * Adds inc to the state's cursor and wraps it at both ends. States 1 and 4, the three-row
     * menus, wrap over 0 to 2, and the four day lists 2, 3, 5 and 6 over 0 to 6 with the back row;
     * in state 2, UP from 0 gives -1 and wraps to 6.
     */
    public void moveSelection(int screenStateID, int inc){
        int i = screenStateID;
        if(i == 1){
            selections[i] = selections[i] + inc;
            if(selections[i]<0) selections[i] = 2;
            if(selections[i]>2) selections[i] = 0;
        } else if(i == 2){
            selections[i] = selections[i] + inc;
            if(selections[i]<0) selections[i] = 6;
            if(selections[i]>6) selections[i] = 0;
        } else if(i == 3){
            selections[i] = selections[i] + inc;
            if(selections[i]<0) selections[i] = 6;
            if(selections[i]>6) selections[i] = 0;
        } else if(i == 4){
            selections[i] = selections[i] + inc;
            if(selections[i]<0) selections[i] = 2;
            if(selections[i]>2) selections[i] = 0;
        } else if(i == 5){
            selections[i] = selections[i] + inc;
            if(selections[i]<0) selections[i] = 6;
            if(selections[i]>6) selections[i] = 0;
        } else if(i == 6){
            selections[i] = selections[i] + inc;
            if(selections[i]<0) selections[i] = 6;
            if(selections[i]>6) selections[i] = 0;
        } else if(i == 33){
            selections[i] = selections[i] + inc;
            if(selections[i]<0) selections[i] = savedDays.length-1;
            if(selections[i]>savedDays.length-1) selections[i] = 0;
        } else {
            // Any other state wraps over its menuItems row; in state 0 the four labels give 0 to
            // 3, so DOWN from 3 gives 4 and wraps to 0. State 0 also resets hideDelay,
            // animDirection and pendingIndex to the new row.
            selections[i] = selections[i] + inc;
            if(selections[i]<0) selections[i] = menuItems[i].length-1;
            if(selections[i]>menuItems[i].length-1) selections[i] = 0;
            if(i==0){
                hideDelay = 10;
                animDirection = 1;
                pendingIndex = selections[i];
            }
        }
        
    }



    /**
     * Maps game actions to cursor moves or to onSelect, then repaints after every key, handled or
     * not.
     */
    protected void keyPressed(int keyCode) {
            boolean valid = false;
            
        // Keys are ignored while the splash screen is up.
        if (screenState == SPLASH_SCREEN) {
            return;
        }
        int gameAction = getGameAction(keyCode);
        switch (gameAction) {
            
            case Canvas.UP:
                moveSelection(screenState, -1);
                valid = true;
                break;
            case Canvas.DOWN:
                moveSelection(screenState, 1);
                valid = true;
                break;
            // In state 1, LEFT and RIGHT step selections[1] through four columns in turn, with
            // weekColumn naming the column and that column's option array giving its size;
            // stepping past an end enters the neighbouring column. With weekColumn 0 and
            // selections[1] at 0, LEFT gives -1, so the cursor becomes 3, the last of
            // fractionOptions' four, and weekColumn becomes 3.
            case Canvas.LEFT:
                if(screenState == 1){
                    selections[1] = selections[1] - 1;
                    if(weekColumn == 0) {
                        if(selections[1]<0){selections[1] = fractionOptions.length-1;weekColumn = 3;}
                    } else if(weekColumn == 1) {
                        if(selections[1]<0){selections[1] = tensOptions.length-1;weekColumn = weekColumn - 1;}
                    } else if(weekColumn == 2) {
                        if(selections[1]<0){selections[1] = unitOptions.length-1;weekColumn = weekColumn - 1;}
                    } else if(weekColumn == 3) {
                        if(selections[1]<0){selections[1] = quarterOptions.length-1;weekColumn = weekColumn - 1;}
                    }
                    valid = true;
                    break;
                } else if(screenState == 2){
                    selections[2] = selections[2] - 1;
                    if(selections[2] < 0) selections[2] = 1;
                    valid = true;
                }
                break;
            case Canvas.RIGHT:
                if(screenState == 1){
                    selections[1] = selections[1] + 1;
                    if(weekColumn == 0){
                        if(selections[1]>tensOptions.length-1){selections[1] = 0;weekColumn = weekColumn + 1;}
                    } else if(weekColumn == 1) {
                        if(selections[1]>unitOptions.length-1){selections[1] = 0;weekColumn = weekColumn + 1;}
                    } else if(weekColumn == 2) {
                        if(selections[1]>quarterOptions.length-1){selections[1] = 0;weekColumn = weekColumn + 1;}
                    } else if(weekColumn == 3) {
                        if(selections[1]>fractionOptions.length-1){selections[1] = 0;weekColumn = 0;}
                    }
                    valid = true;
                    break;
                } else if(screenState == 2){
                    selections[2] = selections[2] + 1;
                    if(selections[2] > 1) selections[2] = 0;
                    valid = true;
                }
                break;
            case Canvas.FIRE:
                onSelect();
                valid = true;
                break;
        }
        // The 5 key acts as select when its press produced no handled game action, so a device
        // that does not report it as FIRE still selects.
        if (!valid) {
            if (keyCode == '5') {
                onSelect();
                valid = true;
            }
        }
        repaint();
    }
    
    /**
     * State IDs, also used as indexes into selections and menuItems. paintDayMenu depends on their
     * order, taking the period from selections[1] below 5 and from selections[4] from 5 up.
     */
    static final int MAIN_ID = 0;
    static final int SATNICA_ID = 1;
    static final int WEEK_ID = 2;
    static final int HOUR_ID = 3;
    static final int VREME_ID = 4;
    static final int SHOWWEEK_ID = 5;
    static final int SHOWHOURS_ID = 6;
    
    
    /**
     * Builds a fresh form titled with day and period, eight empty fields and new Save and Cancel
     * commands, and has loadHours fill the fields from the stored line before the form is shown.
     * The day comes from the open day list's cursor, which has to be 0 to 5.
     */
    public void showEditForm(){
        String newline = "\n";
        
        String form = dayNames[selections[screenState]]+", "+periodNames[selections[1]];
        editForm = new Form(form);
        editForm.append("Enter time table for"+newline);
        editForm.append(form+newline);
        editForm.append(newline);
        
        for(int i = 0; i < hourFields.length; i++){
            hourFields[i] = new TextField("Hour "+Integer.toString(i)+":", "", 10,  TextField.ANY);
            editForm.append(hourFields[i]);
        }
        
        saveCommand = new Command("Save",Command.ITEM,1);
        cancelCommand = new Command("Cancel",Command.BACK,1);
        
        editForm.addCommand(saveCommand);
        editForm.addCommand(cancelCommand);
        
        // Has to follow the loop above, which creates the fields loadHours writes into.
        loadHours();
        
        midlet.display.setCurrent(editForm);
        
        editForm.setCommandListener(this);
    }
    
    /**
     * In demo mode only days 0 and 1 open; any other day raises an alert and the day list stays.
     * Otherwise builds a read-only form from the stored line of the chosen period and day.
     */
    public void showDayForm(){
        if(isDemo && selections[screenState] > 1){
            Alert deleteAlert = new Alert("Timetable", "This DEMO version is limited to two days a week.", null, AlertType.INFO);
            deleteAlert.setTimeout(Alert.FOREVER);
            midlet.showAlert(deleteAlert);
        } else {
            String newline = "\n";
        
            String form = dayNames[selections[screenState]]+", "+periodNames[selections[4]];
            editForm = new Form(form);
            editForm.append(iconImages[titleIndex]);
            editForm.append(newline+form+newline);
            editForm.append(newline);
            
            cancelCommand = new Command("Back",Command.BACK,1);
            editForm.addCommand(cancelCommand);
            
            

            // Store name example: period 1 and day 2 give "12".
            int period = selections[4];
            int day = selections[screenState];
            String key = Integer.toString(period) + Integer.toString(day);
            RecordStore rs = null;
            String line = "";
            try {
            	// Opening without create makes a day never saved throw; the exception is caught,
            	// line stays empty and only the heading is shown.
            	rs = RecordStore.openRecordStore(key, false);
                RecordEnumeration re = rs.enumerateRecords(null, null, false);
            	// Each record read overwrites line, so the last one wins; saveHours leaves one
            	// record per store.
            	while(re.hasNextElement()) {
                    int id = re.nextRecordId();
                    byte[] data = rs.getRecord(id);
                    line = new String(data);
                    line = line.trim(); // remove trailing spaces
                    Log("Data loaded: "+line);
                }
                rs.closeRecordStore();
            } catch (RecordStoreException rse) {
            }
                
            if(line.length()>0){
                String[] values = AppSettings.split(line,"~");

                // Stops one short of the last split piece; saved lines end in '~', so that piece
                // is whatever follows the final separator.
                for(int i = 0; i < values.length-1; i++){
                    editForm.append("Hour "+Integer.toString(i)+": "+values[i]+newline);
                }
            }
            
            midlet.display.setCurrent(editForm);
        
            editForm.setCommandListener(this);
            
        }
    }
    
    /**
     * Reads the stored line for the period in selections[1] and the current day and puts its split
     * values into hourFields; with no store or an empty line the fields stay empty.
     */
    public void loadHours(){
        int period = selections[1];
        int day = selections[screenState];
        // record store name: period digit followed by day digit
        String key = Integer.toString(period) + Integer.toString(day);
        RecordStore rs = null;
        String line = "";
        try {
        	rs = RecordStore.openRecordStore(key, false);
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
        	while(re.hasNextElement()) {
                int id = re.nextRecordId();
                byte[] data = rs.getRecord(id);
               	line = new String(data);
               	line = line.trim(); // remove trailing spaces
                Log("Data loaded: "+line);
            }
            rs.closeRecordStore();
        } catch (RecordStoreException rse) {
        }
            
        if(line.length()>0){
            String[] values = AppSettings.split(line,"~");

            // Math.min bounds the copy by both arrays, so a line with more or fewer pieces than
            // eight is read without running past either one.
            for(int i = 0; i < Math.min(values.length,hourFields.length); i++){
                hourFields[i].setString(values[i]);
            }
        }
    }
    
    /**
     * Replaces the stored line for the period and day with the eight fields, creating the store on
     * first save, and returns to the canvas on success.
     */
    public void saveHours(){
        int period = selections[1];
        int day = selections[screenState];
        String key = Integer.toString(period) + Integer.toString(day);
        RecordStore rs = null;
        
        try {
           rs = RecordStore.openRecordStore(key, true);

            String line = "";

            // Each of the eight fields is followed by "~", so the line always ends in a separator.
            // A "~" typed into a field is stored as "-", so that it cannot split the line.
            // Eight empty fields give "~~~~~~~~".
            for(int i = 0; i < hourFields.length; i++){
                line = line + (hourFields[i].getString().replace('~', '-') + "~");
            }

            byte[] bytes = line.getBytes();
            
            System.out.println(line);
            
            // Deleting every existing record before adding the new one leaves the store with a
            // single record, the one loadHours and showDayForm read.
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            while(re.hasNextElement()) {
                int id = re.nextRecordId();
                rs.deleteRecord(id);
            }
            rs.addRecord(bytes, 0, bytes.length);
            rs.closeRecordStore();
            
            
        } catch (RecordStoreException rse) {

            System.out.println("greska");
            try {
                if(rs != null) rs.closeRecordStore();
            } catch (RecordStoreException e) {
            }
            // The edit form stays under the alert, so the hours typed in are not lost.
            Alert saveAlert = new Alert("Timetable", "Data is not saved!", null, AlertType.ERROR);
            saveAlert.setTimeout(Alert.FOREVER);
            midlet.showAlert(saveAlert);
            return;
        }
        
        midlet.display.setCurrent(this);
    }
    
    /**
     * Needs a chosen period: selections[1] above 1 means the cursor is on the back row of the
     * period menu, and an alert asks for a week type. Otherwise builds a form naming source and
     * target periods, the day when a day list is open on a day row, and the copy method choice.
     */
    public void showCopyForm(){
        int period = selections[1];
        
        if(period > 1){
            Alert periodAlert = new Alert("Timetable", "You have to choose week type!", null, AlertType.INFO);
            periodAlert.setTimeout(Alert.FOREVER);
            midlet.showAlert(periodAlert);
        } else {
    
            String messageText;
            String newline = "\n";

            messageText = "";
            String day = "";
            String[] copyOptions = new String[2];

            // A day is named only when a day list has a day row selected; row 6 or the period menu
            // names none, matching copyData's choice of all six days.
            if((screenState == WEEK_ID || screenState == HOUR_ID) && selections[screenState] < 6){
                day = ", " + dayNames[selections[screenState]];
            }

            copyForm = new Form("Copy");

            copyForm.append(iconImages[titleIndex]);

            // Period 0 copies into 1 and any other into 0, the same pairing copyData uses.
            if(period == 0){
                copyForm.append(newline+"Copy from ");
                copyForm.append(periodNames[0]+" into "+periodNames[1]+day+"."+newline+newline);
                copyForm.append("Action will erase data in "+periodNames[1]+day+"!");
            } else {
                copyForm.append(newline+"Copy from ");
                copyForm.append(periodNames[1]+" into "+periodNames[0]+day+"."+newline+newline);
                copyForm.append("Action will erase data in "+periodNames[0]+day+"!");
            }

            cancelCommand = new Command("Back",Command.BACK,1);
            copyConfirmCommand = new Command("Copy",Command.ITEM,1);

            messageText = "Select copy method:";
            copyOptions[0] = "Normal";
            copyOptions[1] = "Reverse order";
            copyMethod = new ChoiceGroup(messageText, Choice.EXCLUSIVE, copyOptions, null);

            copyForm.append(newline);
            copyForm.append(copyMethod);

            copyForm.addCommand(cancelCommand);
            copyForm.addCommand(copyConfirmCommand);

            midlet.display.setCurrent(copyForm);

            copyForm.setCommandListener(this);
        }
    }
    
    /**
     * Copies the stored line of each chosen day from the current period's store into the other
     * period's, replacing what was there. A source store that does not exist throws inside the
     * loop, so that day is skipped and the next one is tried.
     */
    public void copyData(){
        int period = selections[1];
        int period2 = 0;
        // Target period: 0 gives 1, and 1 gives 0.
        if(period == 0) period2 = 1;
        
        String line = "";
        
        int dayStart = 0;
        int dayEnd = 6;
        
        // Inside a day list only the highlighted day is copied. From the period menu, or from the
        // back entry 6 of a day list, all six days 0 to 5 are copied, as the copy form says.
        if((screenState == WEEK_ID || screenState == HOUR_ID) && selections[screenState] < 6){
            dayStart = selections[screenState];
            dayEnd = dayStart + 1;
        }

        for(int c = dayStart; c < dayEnd; c++){
            String key = Integer.toString(period) + Integer.toString(c);
            String key2 = Integer.toString(period2) + Integer.toString(c);
            RecordStore rs = null;

            try {
                rs = RecordStore.openRecordStore(key, false);
                
                RecordEnumeration re = rs.enumerateRecords(null, null, false);
                while(re.hasNextElement()) {
                    int id = re.nextRecordId();
                    byte[] data = rs.getRecord(id);
                    line = new String(data);
                    line = line.trim(); // remove trailing spaces
                }
                rs.closeRecordStore();

                if(line.length()>0){
                    String[] values = AppSettings.split(line,"~");

                    if(values.length > 0){
                        RecordStore rs2 = null;
                        // The target store is created if needed and emptied before its one new
                        // record is added.
                        rs2 = RecordStore.openRecordStore(key2, true);
                        
                        RecordEnumeration re2 = rs2.enumerateRecords(null, null, false);
                        while(re2.hasNextElement()) {
                            int id = re2.nextRecordId();
                            rs2.deleteRecord(id);
                        }
                        
                        // Reverse rebuilds the line from the second-to-last split piece down to
                        // the first, each followed by '~', leaving out the last piece as
                        // showDayForm does; the normal method writes the source line unchanged.
                        if(copyMethod.getSelectedIndex() == 1){ // reverse order
                            line = "";
                            for(int i = values.length-2; i >= 0; i--){
                                line += values[i] + "~";
                            }
                        }
                        
                        byte[] bytes = line.getBytes();
                        rs2.addRecord(bytes, 0, bytes.length);

                        rs2.closeRecordStore();                        
                    }
                }
            } catch (RecordStoreException rse) {
            }
        }

        // The alert is raised whether or not any day was actually copied.
        Alert copyAlert = new Alert("Timetable", "Data is copied", null, AlertType.INFO);
        copyAlert.setTimeout(Alert.FOREVER);
        midlet.showAlert(copyAlert);
        
        midlet.display.setCurrent(this);
    }
    
    //funkcija za crtanje trenutnog ekrana
	public void paint(Graphics g) {
            
            g.setFont(AppSettings.smallPlainFont);
            //postavljanje visine redaka
            updateLineHeights(g.getFont());
		            
            
            // Each branch's paint method draws its own background. States 1 and 4 share the
            // three-row menu, and 2, 3, 5 and 6 share the day list.
            if(screenState == MAIN_ID){
                paintMainMenu(g);
            }
            if(screenState == SATNICA_ID){
                paintWeekMenu(g);
            }
            if(screenState == WEEK_ID){
                paintDayMenu(g);
            }
            if(screenState == HOUR_ID){
                paintDayMenu(g);
            }
            if(screenState == VREME_ID){
                paintWeekMenu(g);
            }
            if(screenState == SHOWWEEK_ID){
                paintDayMenu(g);
            }
            if(screenState == SHOWHOURS_ID){
                paintDayMenu(g);
            }
            
            if(screenState == SPLASH_SCREEN){
                paintSplash(g);                
            }
		
	}
    
        /**
         * Fills the screen with the background colour and centres the splash image: the top sits
         * at half the screen height minus half the image height, so 160 and 60 give 50.
         */
        public void paintSplash(Graphics g) {
                    if (assetsLoaded == 0) {
                        g.setColor(backgroundColor);
                        
                    } else if (assetsLoaded == 1) {
                        

                    }
                    g.setColor(backgroundColor);
                    g.setClip(0, 0, getWidth(), getHeight());
                    g.fillRect(0,0,getWidth(),getHeight());
            
                    g.drawImage(iconImages[splashIndex], getWidth()/2, getHeight()/2-iconImages[splashIndex].getHeight()/2, g.TOP | g.HCENTER);
            
            
        }

        /**
         * Resets the clip, fills the background and centres the title image at the top of the
         * screen.
         */
        public void paintBackground(Graphics g){
            g.setClip(0, 0, getWidth(), getHeight());
            g.setColor(backgroundColor);
            g.fillRect(0,0,getWidth(),getHeight());
            
            // Before loadImages the title slot is null and drawImage raises NullPointerException;
            // catching it lets the menu still paint.
            try{
                g.drawImage(iconImages[titleIndex], getWidth()/2, 0,g.TOP| g.HCENTER);
            }catch(NullPointerException npe){
            
            }
            
            
            
            
            if(screenState == MAIN_ID){
            }
            
            
        }
        
        public void paintMainMenu(Graphics g){
            paintBackground(g);
            
            int y = AppSettings.menuOffset+10;
            int shift = 0;
            // When the screen is shorter than the menu needs, the menu image is shifted up 20 px
            // per selected row. For example, with menuOffset 25, y is 35; a height below 125 with
            // row 2 selected shifts by 40.
            if(getHeight()<y+90) shift = selections[screenState]*20;
            
            // Centres the 90 px wide strip; on a 176 px wide screen z is 43.
            int z = getWidth()/2-45;
            
            // The first clip shows the four 20 px rows of the plain strip; the second limits
            // drawing to the selected row, so the highlighted strip, drawn at the same place,
            // shows through only there.
            g.setClip(z,y,90,80);
            g.drawImage(iconImages[menuIndex],z ,y-shift, g.LEFT | g.TOP);
            
            g.setClip(z,y+20*selections[screenState]-shift,90,20);
            g.drawImage(iconImages[menuSelectedIndex],z ,y-shift, g.LEFT | g.TOP);
            
            g.setClip(0,0,getWidth(),getHeight());
            // With a shift, a second copy of the strip is drawn 85 px below the shifted one, under
            // the full-screen clip.
            if(shift!=0) g.drawImage(iconImages[menuIndex],z ,y-shift+85, g.LEFT | g.TOP);
            
        }
        
        /**
         * Draws the label of the main entry that led here, Edit or Show, under the title, then the
         * three-row strip in a 60 px clip with the selected row highlighted, shifted on short
         * screens as paintMainMenu does.
         */
        public void paintWeekMenu(Graphics g){
            paintBackground(g);
            
            int y = AppSettings.menuOffset+10;
            g.setColor(0x00ceb44e);
            g.drawString(menuItems[0][selections[0]], getWidth()/2, iconImages[titleIndex].getHeight()+2, g.HCENTER | g.TOP);
            int shift = 0;
            if(getHeight()<y+90) shift = selections[screenState]*20;
            
            int z = getWidth()/2-47;
            
            g.setClip(z,y,94,60);
            g.drawImage(iconImages[weekIndex],z ,y-shift, g.LEFT | g.TOP);
            
            g.setClip(z,y+20*selections[screenState]-shift,90,20);
            g.drawImage(iconImages[weekSelectedIndex],z ,y-shift, g.LEFT | g.TOP);
            
            g.setClip(0,0,getWidth(),getHeight());
            if(shift!=0) g.drawImage(iconImages[weekIndex],z ,y-shift+64, g.LEFT | g.TOP);
        }
        
        /**
         * Heading joins the main menu label and the period name. The seven-row strip, six days
         * plus back, sits in a 144 px clip and shifts 20 px per selected row when the screen is
         * under y+180; with menuOffset 44, y is 54, so a height below 234 with row 5 selected
         * shifts by 100.
         */
        public void paintDayMenu(Graphics g){
            paintBackground(g);
            
            int y = AppSettings.menuOffset+10;
            g.setColor(0x00ceb44e);
            String form = "";
            if(screenState < 5){
                form = menuItems[0][selections[0]]+", "+periodNames[selections[1]];
            } else {
                form = menuItems[0][selections[0]]+", "+periodNames[selections[4]];
            }
            g.drawString(form, getWidth()/2, iconImages[titleIndex].getHeight()+2, g.HCENTER | g.TOP);
            int shift = 0;
            if(getHeight()<y+180) shift = selections[screenState]*20;
            
            int z = getWidth()/2-37;
            
            g.setClip(z,y,73,144);
            g.drawImage(iconImages[daysIndex],z ,y-shift, g.LEFT | g.TOP);
            
            g.setClip(z,y+20*selections[screenState]-shift,73,20);
            g.drawImage(iconImages[daysSelectedIndex],z ,y-shift, g.LEFT | g.TOP);
            
            g.setClip(0,0,getWidth(),getHeight());
            if(shift!=0) g.drawImage(iconImages[daysIndex],z ,y-shift+145, g.LEFT | g.TOP);
        }
        
        /**
         * Writes the text to standard output.
         */
        public void Log(String value){
            System.out.println(value);
        }
        
        /**
         * Set by run to the clock text while state HOUR_ID is shown.
         */
        public String timeText = "";
        
        /**
         * Builds HH:MM:SS from the 24-hour clock, padding one-digit parts with a zero; 9:05:07
         * gives "09:05:07".
         */
        public String currentTimeText() {
        String seconds;
        String minutes;
        String hours;

        Calendar rightNow = Calendar.getInstance();
        int hour = rightNow.get(Calendar.HOUR_OF_DAY);
        int minute = rightNow.get(Calendar.MINUTE);
        int second = rightNow.get(Calendar.SECOND);
        
        
        hours = Integer.toString(hour);
        minutes = Integer.toString(minute);
        seconds = Integer.toString(second);
        
        // Add leading zero if necessary
        if (hours.length() == 1) {
            hours = "0" + hours;
        }
        if (minutes.length() == 1) {
            minutes = "0" + minutes;
        }
        if (seconds.length() == 1) {
            seconds = "0" + seconds;
        }
        return hours+":"+minutes+":"+seconds;
        
    }
    
    /**
     * Loops while demoStep is at most 3; outside demo mode demoStep starts at 1. Each pass in
     * state HOUR_ID refreshes timeText and repaints before and after a 200 ms wait, while other
     * states pass straight through; when the loop ends in demo mode the expiry form is shown.
     */
    public void run() {
                    if(!isDemo) demoStep = 1;
                    hideDelay = 10;
                    animDirection = 1;
                    pendingIndex = 0;
                    // busy loop refreshing the clock text while the hour view is shown
                    while(demoStep <= 3){
                        if(screenState == HOUR_ID){
                        timeText = currentTimeText();
                        long time = System.currentTimeMillis();
                        
                        repaint();
                        
                        // Waits by polling the clock instead of sleeping, so the thread keeps
                        // running through the 200 ms.
                        while(System.currentTimeMillis()-time<200) {
                            
                        }
                        repaint();
                        }
                        
                    
                    }
            if(isDemo) {
                expiredForm.append("Zahvaljujemo na koristenju, demo verzija je istekla. Punu verziju mozete kupiti na T-mobile t-zones.");
                
                midlet.display.setCurrent(expiredForm);

                expiredForm.setCommandListener(this);
            }
    }
    /**
     * All five rows start with the small plain font height until the first paint updates them.
     */
    public void initLineHeights() {
        int index = -1;
        lineHeights[0] = AppSettings.smallPlainFont.getHeight();
        lineHeights[1] = AppSettings.smallPlainFont.getHeight();
        lineHeights[2] = AppSettings.smallPlainFont.getHeight();
        lineHeights[3] = AppSettings.smallPlainFont.getHeight();
        lineHeights[4] = AppSettings.smallPlainFont.getHeight();
    }
    /**
     * Called by paint right after it sets the small plain font, so all five rows follow the font
     * in use.
     */
    private void updateLineHeights(Font font) {
        lineHeights[0] = font.getHeight();
        lineHeights[1] = font.getHeight();
        lineHeights[2] = font.getHeight();
        lineHeights[3] = font.getHeight();
        lineHeights[4] = font.getHeight();
    }
    
    
}
