/*
 * Runs an alarm clock on the device. A form takes a wake time, a note and a music folder, and the
 * start button schedules timer tasks for the wake time and for one minute before it. Weather is
 * fetched for the values in coordinates and parsed from XML, one block at a time, into shared
 * string fields. From those fields it builds display, spoken and short texts, which go into
 * forecastByDate. At wake time, playsound plays the SpeechPlayer audio, then the folder's mp3
 * files one by one, then moves the wake time a day ahead and runs the start command again. Player
 * events drive playback: end() clears filePlayer, and that releases the polling loop in
 * play(String).
 */
package hello;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

import unnamed.FileAccess;
import unnamed.FileAccessFactory;
import unnamed.StringUtils;
import unnamed.SpeechPlayer;
import unnamed.WeatherClient;

/**
 * One instance is the listener for its own form commands, item commands, item state and every
 * player it creates, so all UI and media events arrive here.
 */
public class Midlet extends MIDlet implements CommandListener, ItemCommandListener, ItemStateListener, PlayerListener {

	/**
	 * Flipped by each toggleForecast call; true means forecastItem shows the sorted forecast text.
	 */
	private boolean forecastVisible=false; 
	
	/**
	 * Appended to the "buff not loaded" exception messages in getWeather, which swallows those
	 * exceptions.
	 */
	private String errorSuffix = "";

	private Command exitCommand; 
	
	private StringItem statusDetailItem;
    private StringItem statusHeaderItem;
    Form mainForm;
    private DateField wakeTimeField;  
    private StringItem forecastItem;
    private StringItem exitItem;
	private Command startCommand; 
	private StringItem startItem;

    /**
     * Index 0 feeds statusHeaderItem and index 1 feeds statusDetailItem when showStatus runs.
     */
    String[] statusLines = new String[2];

    /**
     * Progress marker set by getWeather: "buff loaded", "buff decoded", or the error response
     * text.
     */
    String statusMessage =""; 

    WeatherClient weatherClient;
    TextField folderField,noteField ;
    /**
     * Names of mp3 files in the chosen folder, listed once by the start command on the first run;
     * null means no folder playback after the speech.
     */
    private String [] mp3Files = null;
    
    Display display;
    private Command fileCommand;
    private SocketConnection socket;
	private InputStream socketInput;
	private OutputStream socketOutput;
	/**
	 * True until the start command first succeeds. It gates the "started" alert and the folder
	 * listing, so rescheduling from playsound shows no alert and does not list the folder again.
	 */
	private boolean firstRun = true;
	public boolean flag = true;
	
	private Timer timer;
	/**
	 * Its first two values are joined with a comma into the q parameter of the weather request;
	 * while it is null, getWeather throws on access and swallows the error.
	 */
	double[] coordinates;
	/**
	 * Guards startSoundThread so only one sound thread is started until playsound clears the flag.
	 */
	private boolean soundThreadStarted = false;
	
	/**
	 * Set by the constructor so other classes can reach the running MIDlet.
	 */
	public static Midlet instance;
  
  /**
   * Maps weather condition codes to localized descriptions; loaded from a bundled XML resource on
   * the first getWeather that finds it empty.
   */
  private Hashtable conditionDescriptions = new Hashtable();

  private SpeechFormatter formatter = new SpeechFormatter(this);

	/**
	 * Registers the static instance and creates the folder field; startApp later fills that field
	 * from the "folder" record store and attaches its command.
	 */
	public Midlet(){
	    instance = this;
	    
	    folderField = new TextField("Папка для музыки:", "", 500, TextField.ANY);
	    
	  }

	/**
	 * True from a successful start command until playsound ends; a start while true only shows the
	 * "already started" alert.
	 */
	private boolean started = false;
	
	/**
	 * Builds the whole form on each call and makes it current; an exception before setCurrent is
	 * printed and no form is shown.
	 */
	public void startApp() {
		
	 try {
		 display = Display.getDisplay(this);
		 new SpeechPlayer();
		
		// Restores text that destroyApp saved under the same record-store names: "folder" here and
		// "tf" for the note field.
		if (SpeechPlayer.recordStoreExists("folder"))
			folderField.setString(SpeechPlayer.readRecordStore("folder"));
		
      mainForm = new Form("");
      // Uses the device default time zone, the same one the start check uses for the current time.
      wakeTimeField = new DateField("Время пробуждения:", DateField.DATE_TIME, TimeZone.getDefault());
      statusHeaderItem = new StringItem("Вы находитесь где то здесь:", "");
      statusDetailItem = new StringItem("", "");
      forecastItem = new StringItem("", "");
      noteField = new TextField("Напомнить о:", "", 5000 , TextField.ANY);
		
		if (SpeechPlayer.recordStoreExists("tf"))
			noteField.setString(SpeechPlayer.readRecordStore("tf"));
		
      mainForm.append(wakeTimeField);
      mainForm.append(statusHeaderItem);
      mainForm.append(statusDetailItem);
      mainForm.append(noteField);
      // Item command on the folder field; commandAction(Command, Item) opens the file browser for
      // it.
      fileCommand = new Command("Файлмен", Command.ITEM, 0);
      
      folderField.setDefaultCommand(fileCommand);
      folderField.addCommand(fileCommand);
      folderField.setItemCommandListener(this);
      
      mainForm.append(folderField);

      exitItem = new StringItem("", "Выход", Item.BUTTON);
      exitCommand = new Command("Выход", Command.BACK, 0);
      exitItem.setDefaultCommand(exitCommand);
      exitItem.addCommand(exitCommand);
      exitItem.setItemCommandListener(this);
      
      
      startItem = new StringItem("", "Запустить", Item.BUTTON);
      startCommand = new Command("Запустить", Command.OK, 0);
      
      startItem.setDefaultCommand(startCommand);
      startItem.addCommand(startCommand);
      startItem.setItemCommandListener(this);
      
      mainForm.append(startItem);
      mainForm.append(exitItem);
      mainForm.append(forecastItem);
      
      weatherClient = new WeatherClient();
     
		// The form-level exit goes to commandAction(Command, Displayable) and the button's copy
		// goes to commandAction(Command, Item); both close connections and destroy the app.
		mainForm.addCommand(exitCommand);
		
		mainForm.setCommandListener(this);
		display.setCurrent(mainForm);
	  } catch (Exception e) {
	      e.printStackTrace(); 
      }
      
}


	public void pauseApp() {
	}

	/**
	 * Cancels the scheduled timer tasks, then saves the folder and note texts so the next startApp
	 * can restore them.
	 */
	public void destroyApp(boolean unconditional) {
		                                                
		if (timer != null){ timer.cancel();}
		
		SpeechPlayer.instance.writeRecordStore("folder",folderField.getString());
		SpeechPlayer.instance.writeRecordStore("tf", noteField.getString());
 
		notifyDestroyed();
	}

	/**
	 * Closes output, input and socket in that order, ignoring close failures, and nulls each so
	 * connect() can open a new socket; it also cancels the timer, dropping any pending alarm
	 * tasks.
	 */
	private void closeConnections() {
		if (this.socketOutput != null) {
			try {
				this.socketOutput.close();
			} catch (IOException ex) {
			}
			this.socketOutput = null;
		}
		if (this.socketInput != null) {
			try {
				this.socketInput.close();
			} catch (IOException ex) {
			}
			this.socketInput = null;
		}
		if (this.socket != null) {
			try {
				this.socket.close();
			} catch (IOException ex) {
			}
			this.socket = null;
		}
		
		if (this.timer != null){ this.timer.cancel();}
	}
	
	/**
	 * Opens one keep-alive socket with its streams and keeps it; while socket is non-null, later
	 * calls return at once. Failures are only printed.
	 */
	public  void connect() {
		if (this.socket != null)
			return;	
		
		try {
			this.socket = (SocketConnection)Connector.open("socket://server4.operamini.com:1080");
			this.socket.setSocketOption(SocketConnection.KEEPALIVE, 1);
			this.socketInput = this.socket.openInputStream();
			this.socketOutput = this.socket.openOutputStream();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
    /**
     * Player for the bundled alarm sound; playerUpdate releases it when it ends and starts it
     * again while playCount is below 3.
     */
    private Player alarmPlayer;
    /**
     * Incremented after each finished alarm play, and play() is called again only while it is
     * below 3. The first three completions therefore give three plays in all.
     */
    int playCount = 0;
    
    /**
     * Calls end() first, which stops only filePlayer, then creates, prefetches and starts the
     * alarm from a resource and sets the volume after the start. Any failure calls end() again.
     */
    public void play() {
         try {
             end();   
             alarmPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/res/alarm.mp3"),
                                         "audio/mpeg");
             alarmPlayer.realize();
             
             alarmPlayer.prefetch();
             alarmPlayer.addPlayerListener(this);
             alarmPlayer.start();
           //Set Volume
        	 VolumeControl vc = (VolumeControl)alarmPlayer.getControl
         		 ("javax.microedition.media.control.VolumeControl");
			 vc.setLevel(100);
         
         } catch (Exception e) {
             end();
         }
     }
    
    /**
     * Current folder track; end() stops it and sets it to null, which is the signal the wait loop
     * in play(String) polls for.
     */
    private Player filePlayer;

    /**
     * Position in mp3Files of the track now playing; it returns to 0 after the last track.
     */
    private int trackIndex = 0;
    public void play(String filename) {
         try {
        	 end();   
             
        	 // The title uses mp3Files[trackIndex], so trackIndex must already point at filename's
        	 // entry; a null mp3Files throws here and goes to the catch.
        	 mainForm.setTitle(mp3Files[trackIndex]);   
             filePlayer = Manager.createPlayer("file:///"+filename);
             filePlayer.realize();
             
             filePlayer.prefetch();
             filePlayer.addPlayerListener(this);

             filePlayer.start();
           //Set Volume
        	 VolumeControl vc = (VolumeControl)filePlayer.getControl
         		 ("javax.microedition.media.control.VolumeControl");
			 vc.setLevel(100);
			 
			 // wait until the player listener has closed this track
			 while (filePlayer!= null){
				 try {
					Thread.sleep(100);
				} catch (Exception ex) {
				}
			 }
			 
			 // The index is advanced before recursing, so the nested call's title matches the file
			 // it plays.
			 if (trackIndex<mp3Files.length-1) {
				 trackIndex++;
				 play(folderField.getString()+mp3Files[trackIndex]);
			 } else {
				trackIndex = 0;
			}
         
         } catch (Exception e) {
				// Shows the error text as a new item on the form.
				mainForm.append(e.toString());
				end();
         }
     }
	
	/**
	 * Stops, deallocates and closes filePlayer, then nulls it; with a null filePlayer it does
	 * nothing, and any exception is swallowed.
	 */
	public void end() {
		try {   
	         if (filePlayer != null){
	             filePlayer.stop();
	             filePlayer.deallocate();
	             filePlayer.close();
	             filePlayer = null;
	         }
		}catch (Exception e) {
         }
     }
    

	/**
	 * Event names are compared case-insensitively. The alarm player is released and replayed here.
	 * Any other player reporting these or ERROR to this listener goes through end(), which clears
	 * filePlayer and so releases the wait loop in play(String).
	 */
	public void playerUpdate(Player player,
    		String type,
    		Object data) {
		
		if (player == alarmPlayer) {
    		if(type.equalsIgnoreCase(PlayerListener.END_OF_MEDIA)||
    				type.equalsIgnoreCase(PlayerListener.STOPPED)||
    				type.equalsIgnoreCase(PlayerListener.STOPPED_AT_TIME)){
    			try {   
    		         if (alarmPlayer != null){
    		             alarmPlayer.stop();
    		             alarmPlayer.deallocate();
    		             alarmPlayer.close();
    		             alarmPlayer = null;
    		         }
			        // the alarm is played three times
			        playCount++;
			        if (playCount<3) { play(); }
				}catch (Exception e) {
	         	}
    				
			}
    		
    	} else {
    		if(type.equalsIgnoreCase(PlayerListener.END_OF_MEDIA)||
    				type.equalsIgnoreCase(PlayerListener.STOPPED)||
    				type.equalsIgnoreCase(PlayerListener.STOPPED_AT_TIME)||
    				type.equalsIgnoreCase(PlayerListener.ERROR)){
    			end();
    	    }
    	}
    	
    }
     
     /**
      * Handles form-level commands: dismissing an alert restores the screen saved in
      * previousDisplayable when that alert was shown.
      */
     public void commandAction(Command cmd, Displayable displ) {
    	 if (cmd == Alert.DISMISS_COMMAND) {
    		 display.setCurrent(previousDisplayable);
    	 }
    	 
    	 if (cmd == exitCommand) { 
    		 	closeConnections();
    	    	flag = false;
    	 		destroyApp(true);
    	 }
     }
    
    public void itemStateChanged(Item item) { }
    
    /**
     * Routes item commands: the file browser, a forecast toggle for a null command, exit, and
     * start. Start checks the wake time, connects, schedules two timer tasks and marks the alarm
     * as started; every failure ends in an alert or a printed trace.
     */
    public void commandAction(Command cmd, Item item) {
    	try {
    		if (cmd == fileCommand) {
    			new FileBrowser(this);
    		}
    	if(cmd == null){ 
    		
    		toggleForecast();
    	}
    	
		if (cmd == exitCommand) { 
			closeConnections();
			flag = false;
			destroyApp(true);
		}
		
		if (cmd == startCommand) {

					  if (!started) {
						  
						  try {
							  Calendar time = Calendar.getInstance(TimeZone.getDefault());
							  Date nowTime = time.getTime();
							  // Rejects wake times less than one minute ahead, because a task is
							  // scheduled one minute before the wake time. With the wake time at
							  // 07:00:00, a current time of 06:59:30 is later than 06:59:00, so it
							  // is rejected.
							  if (nowTime.getTime()>(wakeTimeField.getDate().getTime()-1000*60)) {
								  Alert alert = new Alert("", "Установите время как минимум на 1 минуту вперед", null, AlertType.INFO);
								  alert.setTimeout(Alert.FOREVER);
								  alert.addCommand(Alert.DISMISS_COMMAND);
								  alert.setCommandListener(this);
								  // Saves the screen under the alert so DISMISS_COMMAND in
								  // commandAction(Command, Displayable) can return to it.
								  display.setCurrent(alert, previousDisplayable = display.getCurrent());
								  return;
							 }
						} catch (Exception ex) {
							// An empty date field gives a null date, which throws above and lands
							// here with the "check the time" alert.
							Alert alert = new Alert("", "Проверьте правильность введенного времени", null, AlertType.INFO);
							alert.setTimeout(Alert.FOREVER);
							alert.addCommand(Alert.DISMISS_COMMAND);
							alert.setCommandListener(this);
							display.setCurrent(alert, previousDisplayable = display.getCurrent());
							return;
						}
				
            	  // Opens the socket once; later starts find it open and skip.
            	  connect();
                try {
            	    Date alarm = wakeTimeField.getDate();
            	    // A new Timer for each start; playsound and closeConnections cancel it, which
            	    // also drops any task still pending.
            	    timer = new Timer();
            	    // Fires at the wake time itself.
            	    timer.schedule(new SoundTask(this), alarm);
            	    
            	    // one minute before the alarm
            	    alarm = new Date();
            	    alarm.setTime(wakeTimeField.getDate().getTime()-1000*60);
            	    timer.schedule(new PlayTask(this), alarm);
            	    if (firstRun) {
        				Alert alert = new Alert("", "Запущено", null, AlertType.INFO);
        				alert.setTimeout(Alert.FOREVER);
        				alert.addCommand(Alert.DISMISS_COMMAND);
        				alert.setCommandListener(this);
        				display.setCurrent(alert, previousDisplayable = display.getCurrent());
        			}
            	    
            	    try {
            	    	// Lists the folder only on the first start and only while mp3Files is
            	    	// still null. The access object is closed even when listing fails, and any
            	    	// failure leaves mp3Files null, so there is no folder playback.
            	    	if (!folderField.getString().trim().equals("")  && mp3Files==null && firstRun) {
                			
                			FileAccess access = FileAccessFactory.getFileAccess();
                		    access.open(folderField.getString());
                		    try {
                		    	mp3Files = access.list("*.mp3",true);
                		    } finally {
                		    	access.close();
                		    }
                		}
					} catch (Exception ex) {
						mp3Files = null;
					}
            	    
        	    	firstRun = false;
            	    
            	    // Set last, so an exception while scheduling leaves started false and start
            	    // can be pressed again.
            	    started =  true;
                } catch (Exception ex) {
            		ex.printStackTrace();
            		System.out.println(ex.toString());
					Alert alert = new Alert("", 
							"Проверьте правильность введенного времени"
							,null,AlertType.INFO);
					alert.setTimeout(Alert.FOREVER);
					alert.addCommand(Alert.DISMISS_COMMAND);
					alert.setCommandListener(this);
					display.setCurrent(alert, previousDisplayable = display.getCurrent());
					return;
        		}

            } else {
				Alert alert = new Alert("", "Уже запущено", null, AlertType.INFO);
				alert.setTimeout(Alert.FOREVER);
				alert.addCommand(Alert.DISMISS_COMMAND);
				alert.setCommandListener(this);
				display.setCurrent(alert, previousDisplayable = display.getCurrent());
			}
          }
    	} catch (Exception ex) {
    		ex.printStackTrace();
		}
    }

	Displayable previousDisplayable;
	
	/**
	 * Runs on the sound thread and blocks for all playback. It plays the speech audio and waits
	 * for it, plays the folder tracks, then reschedules the alarm for the next day.
	 */
	public void playsound() {
		SpeechPlayer p = SpeechPlayer.instance;
		
		try {
    		// Stops whatever SpeechPlayer was playing, then replaces its player with one built
    		// from the audioBuffer bytes, with p as that player's listener.
    		p.stop();
			p.player = Manager.createPlayer(
				new ByteArrayInputStream(p.audioBuffer.toByteArray()),
				"audio/mpeg");
			p.player.realize();
			p.player.prefetch();
			p.player.addPlayerListener(p);
			p.player.start();
			VolumeControl vc = (VolumeControl) p.player.getControl
				("javax.microedition.media.control.VolumeControl");
			vc.setLevel(100);
		} catch (Exception e) {}
		
		// Polls every 100 ms until SpeechPlayer.instance.player is null; failures in creating the
		// player above are swallowed, so reaching this loop does not mean the speech played.
		while (SpeechPlayer.instance.player!= null){
			 try {
				Thread.sleep(100);
			} catch (Exception ex) {
			}
		 }
		
		// Blocks until the last track finishes, because play(String) waits for each track and
		// chains to the next.
		if (mp3Files!=null && mp3Files.length>0) {
			trackIndex = 0; 
			play(folderField.getString()+mp3Files[0]);
		}
		
		
		// Cleared so a later startSoundThread call can start a new thread.
		soundThreadStarted = false;
		
		// Cleared before the start command below, which would otherwise show the "already started"
		// alert. With firstRun false, that command shows no alert and does not list the folder
		// again.
		started = false;
		timer.cancel();
		firstRun = false;
		// move the alarm to the next day and start again
		Date setDate = wakeTimeField.getDate();
		// Adds 86,400,000 ms (24 × 60 × 60 × 1000), giving the same clock time one day later; the
		// start command below then schedules that new time.
		setDate.setTime(wakeTimeField.getDate().getTime()+1000*60*60*24);
		
		wakeTimeField.setDate(setDate);
		commandAction(startCommand, startItem);
    }
    
    /**
     * Starts a GreetingTask thread only when soundThreadStarted is false, and sets that flag
     * first; playsound clears it again.
     */
    static void startSoundThread(Midlet midlet) {
    	if ( !midlet.soundThreadStarted ) {
    		midlet.soundThreadStarted = true;
    		(new Thread(new GreetingTask(midlet))).start();
    	}
    }

    /**
     * Returns a new array with the elements in reverse order and leaves the input unchanged; an
     * empty array gives an empty array.
     */
    public static String[] reverse (String [] in) {
	      String [] out = new String [in.length];

	      for (int i = 0; i < in.length; i++)
	         out[out.length-1-i] = in [i];

	      return out;
	}
    
    /**
     * Sorts a in place in ascending order with gap insertion, halving the gap from length/2 down
     * to 1. It returns a reversed copy, so the result is descending while a itself stays
     * ascending. For {"b","c","a"} the single gap-1 pass gives a,b,c and the result is c,b,a.
     */
    public String[] sort (String[] a) {
    	//Use a variant of Shell's sort
	   for (int h = a.length >> 1; h > 0; h >>= 1)
		  for (int i = h; i < a.length; i++) {
	         String k = a[i];
	         int j = i;
	         while (j >= h && a[j - h].compareTo(k) > 0) {
	            a[j] = a[j - h];
	            j -= h;
	         }
	         a[j] = k;
	      }
	      //A descending order sort
	      return reverse(a);
	 }

    /**
     * Copies statusLines into the two status items; any exception is printed.
     */
    final void showStatus() {
  		try {
			statusDetailItem.setText(statusLines[1]);
			statusHeaderItem.setText(statusLines[0]);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Forecast texts keyed by the date string t2 for forecast days, plus "0" and "-0" for the
	 * current condition; getWeather fills it and toggleForecast reads it.
	 */
	Hashtable forecastByDate = new Hashtable();
    
	/**
	 * Eight 45° sectors clockwise from north; the index is the wind direction in degrees divided
	 * by 45, rounded.
	 */
	public String[] dir = new String[] { "Северный", "Северо-восточный", "Восточный", "Юго-восточный",
			"Южный", "Юго-западный", "Западный", "Северо-западный"};
	
	
	  /**
	   * Each call flips visibility, and hiding blanks the text. Showing collects the date keys,
	   * sorts them descending, then prepends each entry, so the text ends up in ascending key
	   * order. Keys k1<k2<k3 sort to k3,k2,k1, and prepending gives lines k1, k2, k3 from top to
	   * bottom.
	   */
	  public void toggleForecast() {
		  
		  try {
		  forecastVisible = !forecastVisible;
		        
		  if (!forecastVisible) {
			    forecastItem.setText("");
			    return;
			}
		  
		 Enumeration e = forecastByDate.keys();
		 Vector v = new Vector();
			while (e.hasMoreElements()) 
			{
				String	key = (String) e.nextElement();
				// "0" and "-0" hold the current conditions
				if (!key.equals("0")&&!key.equals("-0")) {
					v.addElement(key);
				}
			}
			String [] keys = new String[v.size()]; 
			v.copyInto(keys);
			
			v.removeAllElements();
			keys = sort(keys);
			String text = "";
			
	        int i = 0;
	        while (i < keys.length ) {
	        	text = forecastByDate.get(keys[i])+"\n"+ text ;
				i++;
			}
	        forecastItem.setText(text);
		  } catch (Exception ex) {
			  ex.printStackTrace();
			}
	}
	  
	  
	  /**
	   * Counts as empty: null, the text "null", a single newline, "0", "0.0", or whitespace only;
	   * getWeather uses it to reject a decoded body.
	   */
	  public boolean reallyNull(String s){ 
		  
		  if (s == null) { return true;}
		  try {
			 if (s.equals("null")) { return  true;}
		} catch (Exception e) {
		}  	
		 try {
				 if (s.equals("\n")) {	 return  true;}
			} catch (Exception e) {
			}
			try {
				 if (s.equals("0")) {	 return  true;}
			} catch (Exception e) {
			}
			try {
				 if (s.equals("0.0")) {	 return  true;}
			} catch (Exception e) {
			}
			
			 try {
			 if (s.trim().length()==0) {	 return  true;}
			 } catch (Exception e) {
			 }
		  
		  return false;
	  }
	  
	/**
	 * Passes the URL to weatherClient with the language code "ru" and returns the raw response
	 * bytes.
	 */
	public byte[] get(String in){
		return weatherClient.request(in,"ru");
	}
	
	/**
	 * Returns nothing, so each use in str4speech adds only the punctuation that follows it.
	 */
	public String nextfraze() { return ""; }

	/**
	 * Left-pads a one-character value with a zero: "5" becomes "05" and "12" stays; an empty
	 * string becomes "0".
	 */
	public String norm(String v) {
		if (v.length()<2) {
			v = "0"+v;
		}
		return v;
	}
	
	/**
	 * Only text starting with "0" goes through StringUtils.replace. Text left empty yields 0
	 * instead of a parse error.
	 */
	public int de(String a){
		if (a.startsWith("0")){
			// Removes every "0" in the text, not just the leading ones; "05" gives 5 and "00"
			// gives an empty string, which returns 0.
			a = StringUtils.replace(a, "0", "").trim();
		}
		if (a.length()==0){ return 0; }
	
	return Integer.parseInt(a);
	}
	
	/**
	 * Raw text of the condition-code resource, kept after the table is built from it.
	 */
	private String conditionXml = "";
	/**
	 * Fetches a five-day XML forecast and retries once with the second key on an error response.
	 * It loads the condition table once, then cuts the body into blocks and stores texts in
	 * forecastByDate. It always returns 0. Every failure, including a null coordinates, is
	 * swallowed and leaves earlier entries in place.
	 */
	public int getWeather() {
		try {
		String b = "http://free.worldweatheronline.com/feed/weather.ashx";
		String f2 = "YOUR_WWO_API_KEY";
		String f = "YOUR_WWO_BACKUP_API_KEY";
		
		// Query: both coordinates joined by a comma, five days, XML format, and the first key.
		byte[] buf = get(
				b+
				"?q="+ coordinates[0] + "," + coordinates[1]+"&num_of_days="+5
				+"&format=xml&key="+f2
				);

		if (buf!=null && buf.length!=0){
    		statusMessage = "buff  loaded";
			
    		// Decoded as windows-1251; CDATA markers are then removed so tag contents can be cut
    		// out with plain index searches.
    		String fd = StringUtils.decode(buf, "win1251");
			
    		if (reallyNull(fd)){
    			throw new Exception("parse decoded");
    		}
    		
    		statusMessage = "buff  decoded";
    		
			fd = StringUtils.replace(fd,"<![CDATA[", "");
			fd = StringUtils.replace(fd,"]]>", "");
		
			// on an error response retry with the second key
			if (fd.indexOf("response code 40")!=-1){
				statusMessage = fd;
				buf = get(
						b+
						"?q="+ coordinates[0] + "," + coordinates[1]+"&num_of_days="+5
						+"&format=xml&key="+f
						);
				// A failed retry throws, which ends the whole update before forecastByDate is
				// touched.
				if (buf==null || buf.length==0){
					throw new Exception("buff not loaded "+errorSuffix);
				} else {	
		    		statusMessage = "buff  loaded";
		    		fd = StringUtils.decode(buf, "win1251");
		    		if (reallyNull(fd)){
		    			throw new Exception("parse decoded");
		    		}
		    		
		    		statusMessage = "buff  decoded";

					fd = StringUtils.replace(fd,"<![CDATA[", "");
					fd = StringUtils.replace(fd,"]]>", "");
				}
		    		
			}
			
			// Builds the condition table only while it is empty, so a load that produced nothing
			// is tried again on the next call.
			if (conditionDescriptions.size() == 0) {
				/* READ CONDITIONS */
				try {
					// The Russian resource is read first; if reading it throws, the English one is
					// read instead.
					InputStream httpInput = getClass().getResourceAsStream("/res/wwoConditionCodes_ru.xml");
					ByteArrayOutputStream bb = new ByteArrayOutputStream();

					// Reads in 128-byte chunks until read returns -1.
					int size = 128;
			        int len = 0;
					byte[] b1 = new byte[size];	
				    while(len != -1) {
				        len = httpInput.read(b1, 0, size);
				        if(len != -1) {
				            bb.write(b1, 0, len);
				        }
				    }

					
					buf = bb.toByteArray();
					bb.close();
					conditionXml = StringUtils.decode(buf, "UTF-8");
					httpInput.close();
				} catch (Exception e) {
					try {
						InputStream httpInput = getClass().getResourceAsStream("/res/wwoConditionCodes_en.xml");
						ByteArrayOutputStream bb = new ByteArrayOutputStream();
						
						int size = 128;
				            	int len = 0;
						byte[] b1 = new byte[size];	
					        while(len != -1) {
					            len = httpInput.read(b1, 0, size);
					            if(len != -1) {
					                bb.write(b1, 0, len);
					            }
					        }

						
						buf = bb.toByteArray();
						bb.close();
						conditionXml = StringUtils.decode(buf, "UTF-8");
						httpInput.close();
					} catch (Exception ex) {
					}
				}

				// Each pass cuts s just after the first closing description tag and takes the code
				// and description from that piece; a piece without a code is stored under the
				// empty key.
				String s = conditionXml;
				while (s.indexOf("<description>") != -1) {
					String key = "";
					String desc = "";
					int i = s.indexOf("</description>") + "</description>".length();
					String d = s.substring(0, i);
					s = s.substring(i, s.length());
					if (d.indexOf("<code>")!=-1){
						try {
							key = d.substring(
								d.indexOf("<code>") + "<code>".length(),
								d.indexOf("</code>"));
						} catch (Exception ex) {}
					}

					if (d.indexOf("<description>")!=-1){
						try {
							desc = d.substring(
								d.indexOf("<description>") + "<description>".length(),
								d.indexOf("</description>"));
							conditionDescriptions.put(key, desc);
						} catch (Exception ex) {
						}
					}
				}
			}
				
	        int gottenCount = 0;
	        // Each pass removes one block from fd, so the loop ends once no current_condition or
	        // weather tag remains.
	        while (fd.indexOf("<weather>")!=-1 || fd.indexOf("<current_condition>")!=-1) {
				// Every field is reset for each block so values from the previous block don't
				// carry over. Pressure and humidity default to "N/A", which the text builders
				// report as unknown. t2 is not reset here.
				heatmin = "0";
				heatmax = "0";
				wetmin = "0";
				wetmax = "0";
				winddir = "0";
				windmin = "0";
				windmax = "0";
				tempmin = "0";
				tempmax = "0";
				pressmin = "0";
				pressmax = "0";
				spwr = "0";
				rpwr = "0";
				prec = "0";
				clovid = "0";
				tod = "0";

				
				weekday = "0";
				winddir = "0";
				pressmin = "N/A";
				pressmax = "N/A";
				wetmin = "N/A";
				wetmax = "N/A";
			
				tod = "0";
				int i = 0;
				
				// The current_condition block is taken while one remains; after it, the next
				// weather block.
				i = fd.indexOf("<current_condition>");
				if (i==-1){ i = fd.indexOf("<weather>"); }
				int k = 0;
				if (fd.indexOf("</current_condition>")!=-1){
					k = fd.indexOf("</current_condition>")+"</current_condition>".length();
				} else {
					k = fd.indexOf("</weather>")+"</weather>".length();
				}
				String fd2 = fd.substring(i, k);
				
				fd = fd.substring(k, fd.length());

				if (fd2.indexOf("<observation_time>")!=-1){
					try {
						t2 = fd2.substring(
						fd2.indexOf("<observation_time>") + "<observation_time>".length(),
						fd2.indexOf("</observation_time>"));
					} catch (Exception ex) {}
				}
				
				// A single reading becomes a ±1 range, so the text builders' midpoint max − (max −
				// min)/2 gives the reading back: 5 gives 6 and 4, and 6 − 1 = 5.
				if (fd2.indexOf("<temp_C>")!=-1){
					try {
						i = fd2.indexOf("<temp_C>") + "<temp_C>".length();
						k = fd2.indexOf("</temp_C>",i);
						heatmax = tempmax = "" + (Integer.parseInt(fd2.substring(i, k)) + 1);
						heatmin = tempmin = "" + (Integer.parseInt(fd2.substring(i, k)) - 1);
					} catch (Exception ex) {
						heatmin = tempmin = ex.toString();
						heatmax = tempmax = ex.toString();
					}
				}
				
				if (fd2.indexOf("<windspeedKmph>")!=-1){
					try {
						i = fd2.indexOf("<windspeedKmph>") + "<windspeedKmph>".length();
						k = fd2.indexOf("</windspeedKmph>",i);
						// km/h to m/s
						int windspeed = Integer.parseInt(fd2.substring(i, k)) * 1000 / 3600; 
						windmax = "" + (windspeed + 1);
						windmin = "" + (windspeed - 1);
					} catch (Exception ex) {
						windmax = windmin = ex.toString();
					}
				}
				
				if (fd2.indexOf("<winddirDegree>")!=-1){
					try {
						i = fd2.indexOf("<winddirDegree>") + "<winddirDegree>".length();
						k = fd2.indexOf("</winddirDegree>",i);
						// Degrees are rounded to the nearest 45° sector that indexes dir: 22° gives
						// 0 (north), 100° gives 2 (east), 350° gives 8 % 8 = 0.
						// On failure winddir holds the exception text, and the parseInt in the
						// text builders then throws.
						winddir =  "" + ((Integer.parseInt(fd2.substring(i, k)) + 22) / 45) % dir.length;
					} catch (Exception ex) {
						winddir = ex.toString();
				 	}
				}
				
				if (fd2.indexOf("<weatherCode>")!=-1){
					try {
						i = fd2.indexOf("<weatherCode>") + "<weatherCode>".length();
						k = fd2.indexOf("</weatherCode>",i);
						String weatherCode = fd2.substring(i, k).trim();
						// A code missing from the table gives null, which getPrec turns into an
						// empty string.
						prec = (String)conditionDescriptions.get(weatherCode);
												
						// map the condition code to cloud and precipitation levels
						clovid = "3";
						rpwr = "0";
						spwr = "0";
						prec2 = "10";
						
						if (weatherCode.equals("113"))
						{ clovid = "0"; }
						if (weatherCode.equals("116"))
						{ clovid = "1"; }
						if (weatherCode.equals("119"))
						{ clovid = "2"; }
						
						// The lists are checked in order and later matches overwrite earlier ones.
						// So 389 and 386 end with prec2 8 and snow set, 368 ends with 8, and 371
						// ends with 7.
						if (weatherCode.equals("389") || 
							weatherCode.equals("386") || 
							weatherCode.equals("320") || 
							weatherCode.equals("317") || 
							weatherCode.equals("314") || 
							weatherCode.equals("311") || 
							weatherCode.equals("308") || 
							weatherCode.equals("305") || 
							weatherCode.equals("302") || 
							weatherCode.equals("299") || 
							weatherCode.equals("260") || 
							weatherCode.equals("263") || 
							weatherCode.equals("266") || 
							weatherCode.equals("281") || 
							weatherCode.equals("284") || 
							weatherCode.equals("293") || 
							weatherCode.equals("296") || 
							weatherCode.equals("248") || 
							weatherCode.equals("185") || 
							weatherCode.equals("182") || 
							weatherCode.equals("176") || 
							weatherCode.equals("143")
						)
						{ prec2 = "4"; rpwr = "1"; }
						
						if (weatherCode.equals("377") || 
							weatherCode.equals("374") || 
							weatherCode.equals("371") || 
							weatherCode.equals("362") || 
							weatherCode.equals("359") || 
							weatherCode.equals("356") || 
							weatherCode.equals("353")
						)
						{ prec2 = "5"; rpwr = "1"; }
						
						if (weatherCode.equals("395") || 
							weatherCode.equals("392") || 
							weatherCode.equals("368") || 
							weatherCode.equals("371") || 
							weatherCode.equals("350") || 
							weatherCode.equals("338") || 
							weatherCode.equals("332") || 
							weatherCode.equals("329") || 
							weatherCode.equals("326") || 
							weatherCode.equals("323") || 
							weatherCode.equals("230") || 
							weatherCode.equals("227") || 
							weatherCode.equals("179")
						)
						{ rpwr = "1"; prec2 = "7"; }
							
						if ( weatherCode.equals("389") ||
							weatherCode.equals("392") ||
							weatherCode.equals("368") ||
							weatherCode.equals("386") ||
							weatherCode.equals("200") 
						)
						{ prec2 = "8"; rpwr = "1"; spwr = "1"; }
					} catch (Exception ex) {}
				}
				
				if (fd2.indexOf("<precipMM>")!=-1){
					try {
						i = fd2.indexOf("<precipMM>") + "<precipMM>".length();
						k = fd2.indexOf("</precipMM>",i);
					} catch (Exception ex) {}
				}
				
				if (fd2.indexOf("<humidity>")!=-1){
					try {
						i = fd2.indexOf("<humidity>") + "<humidity>".length();
						k = fd2.indexOf("</humidity>",i);
						wetmax = "" + (Integer.parseInt(fd2.substring(i, k)) + 1);
						wetmin = "" + (Integer.parseInt(fd2.substring(i, k)) - 1);
					} catch (Exception ex) {
						wetmax = wetmin = ex.toString();
					}
				}
				
				if (fd2.indexOf("<visibility>")!=-1){
					try {
						i = fd2.indexOf("<visibility>") + "<visibility>".length();
						k = fd2.indexOf("</humidity>",i);
					} catch (Exception ex) {}
				}
				
				if (fd2.indexOf("<pressure>")!=-1){
					try {
						i = fd2.indexOf("<pressure>") + "<pressure>".length();
						k = fd2.indexOf("</pressure>",i);
						// hPa to mm Hg
						pressmax = "" + ((int)(Double.parseDouble(fd2.substring(i, k) )*.750061683)+1);
						pressmin = "" + ((int)(Double.parseDouble(fd2.substring(i, k) )*.750061683)-1);
					} catch (Exception ex) {
						pressmax = pressmin = ex.toString();
					}
				}
				
				if (fd2.indexOf("<cloudcover>")!=-1){
					try {
						i = fd2.indexOf("<cloudcover>") + "<cloudcover>".length();
						k = fd2.indexOf("</cloudcover>",i);
					} catch (Exception ex) {}
				}
				
				if (fd2.indexOf("<weatherIconUrl>")!=-1){
					try {
						i = fd2.indexOf("<weatherIconUrl>") + "<weatherIconUrl>".length();
						k = fd2.indexOf("</weatherIconUrl>",i);
					} catch (Exception ex) {}
				}
				
				if (fd2.indexOf("<date>")!=-1){
					try {
						i = fd2.indexOf("<date>") + "<date>".length();
						k = fd2.indexOf("</date>",i);
						String _date = fd2.substring(i, k);

						// The date is split on "-", and de then norm make month and day two
						// digits. t2 becomes year.month.day, so keys from the same year sort as
						// strings in date order.
						String[] parts = StringUtils.split(_date, "-");
						this.year = parts[0];
						this.month = de(parts[1])+"";
						this.day = de(parts[2])+"";
				    	
				    	this.day =  norm(this.day);
				    	this.month =  norm(this.month);
				    	
				    	t2 = this.year+"."+this.month+"."+this.day;
					} catch (Exception ex) {}
				}
				
				if (fd2.indexOf("<tempMaxC>")!=-1){
						try {
							i = fd2.indexOf("<tempMaxC>") + "<tempMaxC>".length();
							k = fd2.indexOf("</tempMaxC>",i);
							// Forecast blocks carry a real max and min, which replace the ±1 pair,
							// and the midpoint truncates toward zero: 8 and 2 give 5, 7 and 2 give
							// 7 − 2 = 5, and −2 and −7 give −2 − 2 = −4.
							heatmax = tempmax = fd2.substring(i, k);
						} catch (Exception ex) {}
				}
				if (fd2.indexOf("<tempMinC>")!=-1){
						try {
							i = fd2.indexOf("<tempMinC>") + "<tempMinC>".length();
							k = fd2.indexOf("</tempMinC>",i);
							heatmin = tempmin = fd2.substring(i, k);
						} catch (Exception ex) {}
				}
				
				// the first block is the current condition, the rest are daily forecasts
				if (gottenCount==0) {
					// "0" holds the display text and "-0" the spoken text of the current
					// condition; toggleForecast() skips both keys. Forecast days are keyed by t2,
					// which is not reset per block, so a block without a date replaces the previous
					// entry.
					forecastByDate.put(""+gottenCount, tostring());
					forecastByDate.put("-"+gottenCount, str4speech());
			    } else {
			    	forecastByDate.put(t2, toshortstring());
			    }
				gottenCount++;
			}
		} else {
			throw new Exception("buff not loaded "+errorSuffix);
		}
		}catch(Exception ex){
			
		}
		return 0;
	}

/**
 * Builds the display text for the current condition: today's date in words from the device
 * calendar, then description, pressure, temperature, wind and humidity. Each value is the midpoint
 * of its stored range, followed by a Russian noun form chosen from its last digits. An exception
 * stops the build and returns what was appended so far.
 */
public String tostring(){
	StringBuffer sb = new StringBuffer("");
	try {
		String prec = getPrec();
		
		SpeechFormatter sf = new SpeechFormatter(this);
		
		System.out.println(sf.numberToWords(1));
		System.out.println(sf.numberToWords(12));
		System.out.println(sf.numberToWords(23));
		System.out.println(sf.numberToWords(123));
		
		Calendar cur = Calendar.getInstance();
		String b = sf.dateToWords((cur.get(Calendar.DAY_OF_MONTH)),cur.get(Calendar.MONTH),cur.get(Calendar.YEAR));
		sb.append("Сегодня "+b+" года. ");
		
		sb.append("На улице "+prec
				+". "
				);
				
				
				if (!getPressmax().equals("N/A")) {
					// Midpoint of the range; with 760 and 758 it is 760 − 1 = 759.
					String pressure = (Integer.parseInt(getPressmax())-((Integer.parseInt(getPressmax())-Integer.parseInt(getPressmin()))/2))+"";
					
					// Noun form by ending: 1 but not 11 takes the singular, 2–4 but not 12–14 the
					// second form, and everything else the third. So 21 is singular, 23 takes the
					// second form, and 13 and 759 take the third.
					if (pressure.endsWith("1")&&!pressure.endsWith("11") ){
						pressure = pressure+" миллиметр ртутного столба. ";
					}else if ((pressure.endsWith("2")||pressure.endsWith("3")||pressure.endsWith("4"))&&
							!(       pressure.endsWith("12")|| pressure.endsWith("13")|| pressure.endsWith("14"))){
						pressure = pressure+" миллиметра ртутного столба. ";
					} else {
						pressure = pressure+" миллиметров ртутного столба. ";
					}
					
	     			sb.append("Давление "
						+ pressure
						);
				} else {
					sb.append("Давление неизвестно. ");
				}
				
					
					String temperature = 
					(Integer.parseInt(tempmax)-((Integer.parseInt(tempmax)-Integer.parseInt(tempmin))/2))+"";
					
					if (temperature.endsWith("1")&&!temperature.endsWith("11") ){
						temperature = temperature+" градус. ";
					}else if ((temperature.endsWith("2")||temperature.endsWith("3")||temperature.endsWith("4"))&&
							!(       temperature.endsWith("12")|| temperature.endsWith("13")|| temperature.endsWith("14"))){
						temperature = temperature+" градуса. ";
					} else {
						temperature = temperature+" градусов. ";
					}
			     	sb.append("Температура "
						+ temperature
					);
				
					String windspeed = (Integer.parseInt(getWindmax())-((Integer.parseInt(getWindmax())-Integer.parseInt(getWindmin()))/2))+"";
					
					if (windspeed.equals("0")){
						sb.append("Штиль. ");
					} else {
						if (windspeed.endsWith("1")&&!windspeed.endsWith("11") ){
							windspeed = windspeed+" метр в секунду. ";
							sb.append("Ветер "
							+dir[Integer.parseInt(getWinddir())]+", "+windspeed
							);
							
						}else if ((windspeed.endsWith("2")||windspeed.endsWith("3")||windspeed.endsWith("4"))&&
								!(       windspeed.endsWith("12")|| windspeed.endsWith("13")|| windspeed.endsWith("14"))){
							windspeed = windspeed+" метра в секунду. ";
							sb.append("Ветер "
							+dir[Integer.parseInt(getWinddir())]+", "+windspeed
							);
						} else {
							windspeed = windspeed+" метров в секунду. ";
							sb.append("Ветер "
							+dir[Integer.parseInt(getWinddir())]+", "+windspeed
							);
						}
						
						
					}
						
				// "N/A" means the block had no humidity tag.
				if (!getWetmax().equals("N/A")) {
					String humidity = (Integer.parseInt(getWetmax())-((Integer.parseInt(getWetmax())-Integer.parseInt(getWetmin()))/2))+"";
					
					if (humidity.endsWith("1")&&!humidity.endsWith("11") ){
						humidity = humidity+" процент";
						
					}else if ((humidity.endsWith("2")||humidity.endsWith("3")||humidity.endsWith("4"))&&
							!(       humidity.endsWith("12")|| humidity.endsWith("13")|| humidity.endsWith("14"))){
						humidity = humidity+" процента";
					} else {
						humidity = humidity+" процентов";
					}
			     	sb.append("Влажность "
						+ humidity
					);
				} else {
					sb.append("Влажность неизвестна");
				}	
				
				
	} catch (Exception ex) {
	}
	
	return sb.toString();
}
/**
 * Same content as tostring, but SpeechFormatter.numberToText spells the numbers out and the shared
 * formatter field renders the date; getWeather stores the result under "-0".
 */
public String str4speech(){
	StringBuffer sb = new StringBuffer("");
	try {
		String prec = getPrec();
		
		Calendar cur = Calendar.getInstance();
		String b = formatter.dateToWords((cur.get(Calendar.DAY_OF_MONTH)),cur.get(Calendar.MONTH),cur.get(Calendar.YEAR));
		sb.append("Сегодня "+b+" года. ");
		
		sb.append("На улице "+prec
				+nextfraze()
				+". "
				);
				
				
				if (!getPressmax().equals("N/A")) {
					String pressure = (Integer.parseInt(getPressmax())-((Integer.parseInt(getPressmax())-Integer.parseInt(getPressmin()))/2))+"";
					
					if (pressure.endsWith("1")&&!pressure.endsWith("11") ){
						pressure = SpeechFormatter.numberToText(pressure)+" миллиметр ртутного столба. ";
					}else if ((pressure.endsWith("2")||pressure.endsWith("3")||pressure.endsWith("4"))&&
							!(       pressure.endsWith("12")|| pressure.endsWith("13")|| pressure.endsWith("14"))){
						pressure = SpeechFormatter.numberToText(pressure)+" миллиметра ртутного столба. ";
					} else {
						pressure = SpeechFormatter.numberToText(pressure)+" миллиметров ртутного столба. ";
					}
					
	     			sb.append("Давление "
						+ pressure
						+nextfraze()
						+". "
						);
				} else {
					sb.append("Давление неизвестно. "+nextfraze()
							+". ");
				}
				
					
					String temperature = 
					(Integer.parseInt(tempmax)-((Integer.parseInt(tempmax)-Integer.parseInt(tempmin))/2))+"";
					
					if (temperature.endsWith("1")&&!temperature.endsWith("11") ){
						temperature = SpeechFormatter.numberToText(temperature)+" градус. ";
					}else if ((temperature.endsWith("2")||temperature.endsWith("3")||temperature.endsWith("4"))&&
							!(       temperature.endsWith("12")|| temperature.endsWith("13")|| temperature.endsWith("14"))){
						temperature = SpeechFormatter.numberToText(temperature)+" градуса. ";
					} else {
						temperature = SpeechFormatter.numberToText(temperature)+" градусов. ";
					}
			     	sb.append("Температура "
						+ temperature
						+nextfraze()
						+". "
					);
				
					String windspeed = (Integer.parseInt(getWindmax())-((Integer.parseInt(getWindmax())-Integer.parseInt(getWindmin()))/2))+"";
					
					if (windspeed.equals("0")){
						sb.append("Штиль. "+nextfraze()
								+". ");
					} else {
						if (windspeed.endsWith("1")&&!windspeed.endsWith("11") ){
							windspeed = SpeechFormatter.numberToText(windspeed)+" метр в секунду. ";
							sb.append("Ветер "
							+dir[Integer.parseInt(getWinddir())]+", "+windspeed
							+nextfraze()
							+". "
							);
							
						}else if ((windspeed.endsWith("2")||windspeed.endsWith("3")||windspeed.endsWith("4"))&&
								!(       windspeed.endsWith("12")|| windspeed.endsWith("13")|| windspeed.endsWith("14"))){
							windspeed = SpeechFormatter.numberToText(windspeed)+" метра в секунду. ";
							sb.append("Ветер "
							+dir[Integer.parseInt(getWinddir())]+", "+windspeed
							+nextfraze()
							+". "
							);
						} else {
							windspeed = SpeechFormatter.numberToText(windspeed)+" метров в секунду. ";
							sb.append("Ветер "
							+dir[Integer.parseInt(getWinddir())]+", "+windspeed
							+nextfraze()
							+". "
							);
						}
						
						
					}
						
				if (!getWetmax().equals("N/A")) {
					String humidity = (Integer.parseInt(getWetmax())-((Integer.parseInt(getWetmax())-Integer.parseInt(getWetmin()))/2))+"";
					
					if (humidity.endsWith("1")&&!humidity.endsWith("11") ){
						humidity = SpeechFormatter.numberToText(humidity)+" процент";
						
					}else if ((humidity.endsWith("2")||humidity.endsWith("3")||humidity.endsWith("4"))&&
							!(       humidity.endsWith("12")|| humidity.endsWith("13")|| humidity.endsWith("14"))){
						humidity = SpeechFormatter.numberToText(humidity)+" процента";
					} else {
						humidity = SpeechFormatter.numberToText(humidity)+" процентов";
					}
			     	sb.append("Влажность "
						+ humidity
						+nextfraze()
						+". "
					);
				} else {
					sb.append("Влажность неизвестна"+nextfraze()
							+". ");
				}	
				
				
	} catch (Exception ex) {
	}
	
	return sb.toString();
}
	 
	/**
	 * Returns an empty string instead of null; the getters below follow the same pattern.
	 */
	public String getTod() {
		if (tod != null) {
			return tod;
		}
		return "";
	}
	
	
  /**
   * Short text for one forecast day, headed by t2 and without the spoken date. Unlike tostring, an
   * exception returns null, and Hashtable.put in getWeather then throws, which ends that update.
   */
  public String toshortstring(){
	try {
		String prec = getPrec();
		
		StringBuffer sb = new StringBuffer("");	
		
		sb.append(t2+"; \n");
		
		sb.append("На улице "+prec
				+". "
				);
				
				
				if (!getPressmax().equals("N/A")) {
					String pressure = (Integer.parseInt(getPressmax())-((Integer.parseInt(getPressmax())-Integer.parseInt(getPressmin()))/2))+"";
					
					if (pressure.endsWith("1")&&!pressure.endsWith("11") ){
						pressure = pressure+" миллиметр ртутного столба. ";
					}else if ((pressure.endsWith("2")||pressure.endsWith("3")||pressure.endsWith("4"))&&
							!(       pressure.endsWith("12")|| pressure.endsWith("13")|| pressure.endsWith("14"))){
						pressure = pressure+" миллиметра ртутного столба. ";
					} else {
						pressure = pressure+" миллиметров ртутного столба. ";
					}
					
	     			sb.append("Давление "
						+ pressure
						);
				} else {
					sb.append("Давление неизвестно. ");
				}
				
					
					String temperature = 
					(Integer.parseInt(tempmax)-((Integer.parseInt(tempmax)-Integer.parseInt(tempmin))/2))+"";
					
					if (temperature.endsWith("1")&&!temperature.endsWith("11") ){
						temperature = temperature+" градус. ";
					}else if ((temperature.endsWith("2")||temperature.endsWith("3")||temperature.endsWith("4"))&&
							!(       temperature.endsWith("12")|| temperature.endsWith("13")|| temperature.endsWith("14"))){
						temperature = temperature+" градуса. ";
					} else {
						temperature = temperature+" градусов. ";
					}
			     	sb.append("Температура "
						+ temperature
					);
				
					String windspeed = (Integer.parseInt(getWindmax())-((Integer.parseInt(getWindmax())-Integer.parseInt(getWindmin()))/2))+"";
					
					if (windspeed.equals("0")){
						sb.append("Штиль. ");
					} else {
						if (windspeed.endsWith("1")&&!windspeed.endsWith("11") ){
							windspeed = windspeed+" метр в секунду. ";
							sb.append("Ветер "
							+dir[Integer.parseInt(getWinddir())]+", "+windspeed
							);
							
						}else if ((windspeed.endsWith("2")||windspeed.endsWith("3")||windspeed.endsWith("4"))&&
								!(       windspeed.endsWith("12")|| windspeed.endsWith("13")|| windspeed.endsWith("14"))){
							windspeed = windspeed+" метра в секунду. ";
							sb.append("Ветер "
							+dir[Integer.parseInt(getWinddir())]+", "+windspeed
							);
						} else {
							windspeed = windspeed+" метров в секунду. ";
							sb.append("Ветер "
							+dir[Integer.parseInt(getWinddir())]+", "+windspeed
							);
						}
						
						
					}
						
				if (!getWetmax().equals("N/A")) {
					String humidity = (Integer.parseInt(getWetmax())-((Integer.parseInt(getWetmax())-Integer.parseInt(getWetmin()))/2))+"";
					
					if (humidity.endsWith("1")&&!humidity.endsWith("11") ){
						humidity = humidity+" процент";
						
					}else if ((humidity.endsWith("2")||humidity.endsWith("3")||humidity.endsWith("4"))&&
							!(       humidity.endsWith("12")|| humidity.endsWith("13")|| humidity.endsWith("14"))){
						humidity = humidity+" процента";
					} else {
						humidity = humidity+" процентов";
					}
			     	sb.append("Влажность "
						+ humidity
					);
				} else {
					sb.append("Влажность неизвестна");
				}	
				
				return sb.toString();
	} catch (Exception ex) {
	}
	
		return null;}
	
	/**
	 * Returns t2 as is, without the null check the getters use.
	 */
	public String time() {
		return t2;
	}
	
	public String getWeekday() {
		return weekday;
	}
	
	/**
	 * Adds "+" to positive values; non-numeric text throws NumberFormatException. Only the check
	 * is trimmed, so the returned text keeps its spaces.
	 */
	public String getTempmax() {
		if (Integer.parseInt(tempmax.trim())>0) {
			return "+"+tempmax;
		}
		return tempmax;
	}
	
	public String getTempmin() {
		if (Integer.parseInt(tempmin.trim())>0) {
			return "+"+tempmin;
		}
		return tempmin;
	}
	
	public String getClovid() {
		if (clovid != null) {
			return clovid;
		}
		return "";
	}

	public String getPrec() {
		if (prec != null) {
			return prec;
		}
		return "";
	}

	public String getRpwr() {
		if (rpwr != null) {
			return rpwr;
		}
			return "";
	}

	public String getSpwr() {
		if (spwr != null) {
			return spwr;
		}
		return "";
	}

	public String getPressmax() {
		if (pressmax != null) {
			return pressmax;
		}
		return "";
	}

	public String getPressmin() {
		if (pressmin != null) {
			return pressmin;
		}
		return "";
	}

	public String getWindmax() {
		if (windmax != null) {
			return windmax;
		}
		return "";
	}

	public String getWindmin() {
		if (windmin != null) {
			return windmin;
		}
		return "";
	}

	public String getWinddir() {
		if (winddir != null) {
			return winddir;
		}
		return "";
	}

	public String getWetmax() {
		if (wetmax != null) {
			return wetmax;
		}
		return "";
	}

	public String getWetmin() {
		if (wetmin != null) {
			return wetmin;
		}
		return "";
	}

	public String getHeatmax() {
		if (Integer.parseInt(heatmax.trim())>0) {
			return "+"+heatmax;
		}
		return heatmax;
	}

	public String getHeatmin() {
		if (Integer.parseInt(heatmin.trim())>0) {
			return "+"+heatmin;
		}
		return heatmin;
	}

	/**
	 * Per-block values written by getWeather and read by the text builders; the numeric ones may
	 * hold exception text after a failed parse.
	 */
	public String tod = "";
	public String clovid = "";
	public String prec = "";
	public String rpwr = "";
	public String spwr = "";
	public String pressmax = "";
	public String pressmin = "";
	public String tempmax = "";
	public String tempmin = "";
	public String windmax = "";
	public String windmin = "";
	public String winddir = "";
	public String wetmax = "";
	public String wetmin = "";
	public String heatmax = "";
	public String heatmin = "";
	public String weekday = "";
	public String t2 = "";
	public String town = "";
	public String s = "";
	public String town2 = "";

	/**
	 * Precipitation level taken from the weather code: 10 by default, otherwise 4, 5, 7 or 8.
	 */
	public String prec2 = "0";
	
	/**
	 * Set from the forecast date by getWeather; month and day hold two digits.
	 */
	public String day;
	public String month;
	public String year;

    /**
     * Reads a bundled resource byte by byte, decodes it as UTF-8 and trims it; any failure prints
     * a trace and returns an empty string.
     */
    public String readAsset(String filename){
        try{
            InputStream is = this.getClass().getResourceAsStream("/"+filename);
            ByteArrayOutputStream ao = new ByteArrayOutputStream();
            int ch;
            while((ch = is.read()) >= 0)
                ao.write(ch);
            is.close();
            String str = StringUtils.decode(ao.toByteArray(), "UTF-8");
            return str.trim();
        }catch(Exception ex){
        	ex.printStackTrace();
            return "";
        }
     }

}
