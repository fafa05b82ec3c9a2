/*
 * Opens a CometD (Bayeux) session to the market-data server and relays each pushed message to an
 * Android service through startService. The constructor starts the Jetty transports, sends the
 * handshake with an ext block and, if the session connects within the timeout, hooks the handshake
 * and connect meta channels. The public subscription methods take a boolean that chooses between
 * subscribing and unsubscribing fixed or symbol-derived channels, each paired with one long-lived
 * listener instance. Every data listener reads a column array under "10" and a value array under
 * "11", formats them through a Resource mapper and passes the resulting string to a Broadcast
 * method. Each Broadcast method reuses one Intent per target service and overwrites a single extra
 * before starting it.
 */
package com.jalnotor.poemsii.resource;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.jalnotor.poemsii.service.RealtimeIndexMarqeeService;
import com.jalnotor.poemsii.service.RealtimeMAIStatService;
import com.jalnotor.poemsii.service.RealtimePriceDepthService;
import com.jalnotor.poemsii.service.RealtimeSETInfoService;
import com.jalnotor.poemsii.service.RealtimeSETStatService;
import com.jalnotor.poemsii.service.RealtimeSETStatusService;
import com.jalnotor.poemsii.service.RealtimeSetTickerService;
import com.jalnotor.poemsii.service.RealtimeStockInfoService;
import com.jalnotor.poemsii.service.RealtimeTopActiveValueService;
import com.jalnotor.poemsii.service.RealtimeTopGainerService;
import com.jalnotor.poemsii.service.RealtimeTopLoserService;
import com.jalnotor.poemsii.service.RealtimeTopService;
import com.jalnotor.poemsii.service.RealtimeTopSwingService;
import com.jalnotor.poemsii.service.RealtimeWatchlistService;
import com.jalnotor.poemsii.service.SETConnectService;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.cometd.bayeux.Channel;
import org.cometd.bayeux.Message;
import org.cometd.bayeux.client.ClientSessionChannel;
import org.cometd.client.BayeuxClient;
import org.cometd.client.transport.ClientTransport;
import org.cometd.client.transport.LongPollingTransport;
import org.cometd.websocket.client.WebSocketTransport;
import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.websocket.WebSocketClientFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class CometdClient {     
   private static final int CANCELLED = 1;           
   /**
    * Volatile because the session is assigned in the constructor but read from AsyncTask worker
    * threads and CometD listener callbacks, which must all see the assigned instance.
    */
   private volatile BayeuxClient client; 
   private String cometURL;
   private Context context;  
   HttpClient httpClient;
   WebSocketClientFactory wsFactory;
   /**
    * WebSocket transport built in the constructor; it is handed to BayeuxClient ahead of the
    * long-polling transport, so it is the preferred one.
    */
   ClientTransport wsTransport;
   /**
    * Handshake extension, nested as ext, then authentication, then token; it is kept in a field
    * but only read once, by the handshake call in the constructor.
    */
   HashMap<String, Object> ext; 
   
   /**
    * Each listener is created once and kept in a field because unsubscribe must be given the same
    * instance that subscribed; a new instance would not match, and the old one would keep
    * receiving messages.
    */
   private SetStatListener setStatListener = new SetStatListener();
   private MaiStatListener maiStatListener = new MaiStatListener();
   private MarketStatusListener marketStatusListener = new MarketStatusListener();
   private SETInfoListener setInfoListener = new SETInfoListener();
   private SETFiftyInfoListener setFiftyInfoListener = new SETFiftyInfoListener();
   private SETHundredInfoListener setHundredInfoListener = new SETHundredInfoListener();
   private SETHDInfoListener setHDInfoListener = new SETHDInfoListener();
   private MAIInfoListener maiInfoListener = new MAIInfoListener();
   private MarketTickerListener marketTickerListener = new MarketTickerListener();
   private TickerListener tickerListener = new TickerListener();   
   
   private TopGainerListener gainerListener = new TopGainerListener();
   private TopLoserListener loserListener = new TopLoserListener();
   private TopSwingListener swingListener = new TopSwingListener();
   private TopActiveValueListener activeValueListener = new TopActiveValueListener();
   private WatchListListener watchlistListener = new WatchListListener();
   private PriceInfoListener stockInfoListener = new PriceInfoListener();
   private PriceDepthListener priceDepthListener = new PriceDepthListener();
   
   /**
    * Lookup used by the index-info listeners to turn field "01" of a message into the "k" value of
    * the relayed string.
    */
   private MarketStatisticMap hMarketStatisticMap = new MarketStatisticMap();
   /**
    * Created on the thread that runs the constructor, so that thread needs a Looper; Android's
    * Handler constructor throws if none is prepared.
    */
   private Handler mHandler = new Handler();
   /**
    * These intents stay null until the end of the constructor, so no Broadcast method may run
    * before construction has finished. Each one targets a single service and is reused for every
    * message sent to it.
    */
   Intent msgIndexMarqee;   
   Intent connectIntent;
   Intent msgSETStat;
   Intent msgMaiStat;
   Intent msgSETStatus;
   Intent msgSETInfo;
   Intent msgTicker;
   
   Intent msgTop;   
   Intent msgGainer;
   Intent msgLoser;
   Intent msgSwing;    
   Intent msgActiveValue;  
   Intent msgStockInfo;
   Intent msgPriceDepth;
   Intent msgWatchlist;
   
   /**
    * Blocks the caller for up to 1500 ms while waiting for the connection, and propagates any
    * exception thrown while starting the Jetty factory or client.
    */
   public CometdClient(Context ctx) throws Exception{  
     context = ctx;    
     // A local factory is started only if it is not already running, and is then handed to the
     // WebSocket transport; the remaining constructor arguments are passed as null.
     WebSocketClientFactory wsFactory =  new WebSocketClientFactory(); 
         if (wsFactory.isStopped())
         {
             wsFactory.start();
         }
     this.wsTransport = new WebSocketTransport(null, wsFactory, null);
        
     httpClient = new HttpClient();
     
     // The select-channel connector is Jetty's non-blocking NIO connector, so pending long-poll
     // requests do not each hold a thread while they wait.
     httpClient.setConnectorType(HttpClient.CONNECTOR_SELECT_CHANNEL);  
     httpClient.setMaxConnectionsPerAddress(40000);
	 // A custom pool replaces the client's default executor; setThreadPool must come before start,
	 // because the client takes its threads from it once started.
	 QueuedThreadPool pool = new QueuedThreadPool();
	 pool.setMaxThreads(2000);
	 // Daemon threads do not keep the process alive on their own after the rest of the app has
	 // stopped.
	 pool.setDaemon(true); 
	 httpClient.setThreadPool(pool);
	 // The client has to be started before the long-polling transport sends any request through
	 // it.
	 httpClient.start();
	 ClientTransport httpTransport =new LongPollingTransport(null, httpClient);
	
	System.out.println("Connecting to Bayeux");	
	// Transports are given in order of preference: WebSocket first and long polling as the
	// fallback when WebSocket cannot be used. The URL comes from Resource.cometURL, not from the
	// cometURL field.
	client = new BayeuxClient(Resource.cometURL,this.wsTransport ,httpTransport);
	
	String key = "1234567";
	// Builds the nested extension by hand; the server sees the token under ext.authentication in
	// the handshake message.
	HashMap<String,Object> handshakeAuth = new HashMap<String,Object>();  
	handshakeAuth.put("token", key);  
	  
	HashMap<String,Object> authenticationFields = new HashMap<String,Object>();  
	authenticationFields.put("authentication", handshakeAuth);		  
	this.ext = new HashMap<String, Object>();
	this.ext.put("ext",authenticationFields);	
	// The handshake is asynchronous; it returns at once, and the state change is observed by the
	// waitFor call below.
	client.handshake(this.ext);
	
	// Returns false if CONNECTED is not reached within 1500 ms. In that case the meta listeners
	// are never added, so this instance never runs initialize and never reports connection
	// changes, even if the connection comes up later.
	boolean success = client.waitFor(1500, BayeuxClient.State.CONNECTED);   
	if (success) cometDHandshake();  

	// Built after the handshake because only the Broadcast methods use them, and those run only
	// once data subscriptions exist; ConnectionListener builds its own intent instead.
	msgIndexMarqee = new Intent(context,RealtimeIndexMarqeeService.class);
    connectIntent = new Intent(ctx,SETConnectService.class);  
    msgSETStat = new Intent(context,RealtimeSETStatService.class);
    msgMaiStat = new Intent(context,RealtimeMAIStatService.class);
    msgSETStatus = new Intent(context,RealtimeSETStatusService.class);
    
    msgSETInfo = new Intent(context,RealtimeSETInfoService.class); 
    msgTicker = new Intent(context, RealtimeSetTickerService.class);
    
    msgTop = new Intent(context,RealtimeTopService.class);
    msgGainer = new Intent(context,RealtimeTopGainerService.class);
    msgLoser = new Intent(context,RealtimeTopLoserService.class);
    msgSwing = new Intent(context,RealtimeTopSwingService.class);
    msgActiveValue = new Intent(context,RealtimeTopActiveValueService.class);
    msgStockInfo = new Intent(context,RealtimeStockInfoService.class);
    msgPriceDepth = new Intent(context,RealtimePriceDepthService.class);
    msgWatchlist = new Intent(context,RealtimeWatchlistService.class);
   } 
   
   /**
    * The listeners are added to meta channels, not subscribed. They see the handshake reply and
    * every /meta/connect reply, so ConnectionListener runs on each connect cycle, heartbeats
    * included.
    */
   public void cometDHandshake(){			
	 client.getChannel(Channel.META_HANDSHAKE).addListener(
    		   new InitializerListener());
     client.getChannel(Channel.META_CONNECT).addListener(new ConnectionListener());
    }
   
   /**
    * Called by InitializerListener after a successful handshake reply; it runs a batch on the
    * session.
    */
   private void initialize() {
		client.batch(new Runnable() {
			public void run() {
			}
		});
	}

	private void connectionEstablished() {
		System.err.printf("system: Connection to Server Opened%n");	
		Map<String, Object> data = new HashMap<String, Object>();		
		client.getChannel("/service/members").publish(data);		
	}

	private void connectionClosed() {
		System.err.printf("system: Connection to Server Closed%n");
	}

	private void connectionBroken() {
		System.err.printf("system: Connection to Server Broken%n");
	}

	/**
	 * One batch covers all eight market-wide channels so their subscribe or unsubscribe requests
	 * are grouped. It uses the same listener instances as setStat, maiStat and marketStatus, so
	 * unsubscribing through either path removes the same listener.
	 */
	public void marketInfo(final boolean sub) {
		delayTime();
		client.batch(new Runnable() {
			public void run() {
				// The flag is captured as final, and the Runnable reads it inside the batch to
				// pick the subscribe or the unsubscribe branch.
				if(sub){
					cometdSubscribe("/marketStatus/SET_STOCK_COMMON_STOCK_1_TRANSPARENT_ONLY",marketStatusListener);
					cometdSubscribe("/marketStat/statistics-SET@STATISTIC",setStatListener);
					cometdSubscribe("/marketStat/statistics-MAI@STATISTIC",maiStatListener);
					cometdSubscribe("/stockInfo/SET@XBKK",setInfoListener);
					cometdSubscribe("/stockInfo/SET50@XBKK",setFiftyInfoListener);
					cometdSubscribe("/stockInfo/SET100@XBKK",setHundredInfoListener);
					cometdSubscribe("/stockInfo/SETHD@XBKK",setHDInfoListener);
					cometdSubscribe("/stockInfo/MAI@XBKK",maiInfoListener);																																					
				}
				else {
					cometdUnSubscribe("/marketStatus/SET_STOCK_COMMON_STOCK_1_TRANSPARENT_ONLY",marketStatusListener);
					cometdUnSubscribe("/marketStat/statistics-SET@STATISTIC",setStatListener);
					cometdUnSubscribe("/marketStat/statistics-MAI@STATISTIC",maiStatListener);
					cometdUnSubscribe("/stockInfo/SET@XBKK",setInfoListener);
					cometdUnSubscribe("/stockInfo/SET50@XBKK",setFiftyInfoListener);
					cometdUnSubscribe("/stockInfo/SET100@XBKK",setHundredInfoListener);
					cometdUnSubscribe("/stockInfo/SETHD@XBKK",setHDInfoListener);
					cometdUnSubscribe("/stockInfo/MAI@XBKK",maiInfoListener);
				}									 
			}
		});
	}
   
   /**
    * Toggles only the SET statistics channel, using the listener shared with marketInfo.
    */
   public void setStat(final boolean sub) {
		client.batch(new Runnable() {
			public void run() {
				if(sub)
					cometdSubscribe("/marketStat/statistics-SET@STATISTIC",setStatListener);
				else 
					 cometdUnSubscribe("/marketStat/statistics-SET@STATISTIC",setStatListener);
				 									 
			}
		});
	}
   
   /**
    * Toggles only the MAI statistics channel, using the listener shared with marketInfo.
    */
   public void maiStat(final boolean sub) {
		client.batch(new Runnable() {
			public void run() {
				if(sub)
					cometdSubscribe("/marketStat/statistics-MAI@STATISTIC",maiStatListener);
				else 
					cometdUnSubscribe("/marketStat/statistics-MAI@STATISTIC",maiStatListener);									 
			}
		});
	}
   
   /**
    * Toggles only the market status channel, using the listener shared with marketInfo.
    */
   public void marketStatus(final boolean sub) {
		client.batch(new Runnable() {
			public void run() {
				if(sub)
					cometdSubscribe("/marketStatus/SET_STOCK_COMMON_STOCK_1_TRANSPARENT_ONLY",marketStatusListener);
				else 
					cometdUnSubscribe("/marketStatus/SET_STOCK_COMMON_STOCK_1_TRANSPARENT_ONLY",marketStatusListener);									 
			}
		});
	}
   
	/**
	 * The parameter is appended to the channel name unchanged; for example "ABC" gives
	 * "/marketTicker/ABC". All such channels share one listener.
	 */
	public void marketTicker(final String param, final boolean sub) {
		client.batch(new Runnable() {
			public void run() {
				if (sub)
					cometdSubscribe("/marketTicker/" + param,
							marketTickerListener);
				else
					cometdUnSubscribe("/marketTicker/" + param,
							marketTickerListener);
			}
		});
	}
	
	/**
	 * Toggles the four ranking channels together; each ranking has its own listener and its own
	 * target service.
	 */
	public void topTwenty(final boolean sub) {
		client.batch(new Runnable() {
			public void run() {
				if (sub) {
					cometdSubscribe("/topValue", activeValueListener);
					cometdSubscribe("/topGainers", gainerListener);
					cometdSubscribe("/topLosers", loserListener);
					cometdSubscribe("/topSwing", swingListener);
				} else {
					cometdUnSubscribe("/topValue", activeValueListener);
					cometdUnSubscribe("/topGainers", gainerListener);
					cometdUnSubscribe("/topLosers", loserListener);
					cometdUnSubscribe("/topSwing", swingListener);
				}
			}
		});
	}
	
	/**
	 * The channel uses the instrument id mapped from the symbol in Resource.hSymbolToInstrumentId,
	 * not the symbol itself; for example, a symbol mapped to id 42 gives "/stockInfo/42".
	 * Unsubscribe must use the same mapping, or it addresses a different channel.
	 */
	public void stockInfo(final String quote, final boolean sub) {
		delayTime();
		client.batch(new Runnable() {
			public void run() {
				if (sub) {
					cometdSubscribe(
							"/stockInfo/"
									+ Resource.hSymbolToInstrumentId.get(quote),
									stockInfoListener);
				} else {
					cometdUnSubscribe(
							"/stockInfo/"
									+ Resource.hSymbolToInstrumentId.get(quote),
									stockInfoListener);
				}
			}
		});
	}
	
	/**
	 * Like stockInfo, it builds "/depth/" plus the mapped instrument id, with one listener for
	 * every depth channel.
	 */
	public void priceDepth(final String quote, final boolean sub) {
		client.batch(new Runnable() {
			public void run() {
				if (sub) {
					cometdSubscribe("/depth/"+ Resource.hSymbolToInstrumentId.get(quote),priceDepthListener);
				} else {
					cometdUnSubscribe("/depth/"+ Resource.hSymbolToInstrumentId.get(quote),priceDepthListener);
				}
			}
		});
	}
	
	/**
	 * Unlike the other toggles, it is not wrapped in a batch; each call starts exactly one
	 * AsyncTask for one channel.
	 */
	public void priceTicker(final String quote, final boolean sub){		
		if(sub)
			cometdSubscribe("/ticker/"+ Resource.hSymbolToInstrumentId.get(quote),tickerListener);
		else
			cometdUnSubscribe("/ticker/"+ Resource.hSymbolToInstrumentId.get(quote),tickerListener);	
	}
	
	/**
	 * Reads Resource.currentWatchListList when the batch runs, not when the method is called. A
	 * null list does nothing. Unsubscribing after the list has changed only reaches the channels
	 * of its current contents.
	 */
	public void watchList(final boolean sub) {
		client.batch(new Runnable() {
			public void run() {
				if (Resource.currentWatchListList != null) {
					// One shared listener serves every watchlist channel, so each entry adds the
					// same instance to a different "/stockInfo/" channel.
					for (int i = 0; i < Resource.currentWatchListList.size(); i++) {
						if (sub){							
							cometdSubscribe("/stockInfo/"
									+ Resource.currentWatchListList.get(i),
									watchlistListener);						
						}else{							
							cometdUnSubscribe("/stockInfo/"
									+ Resource.currentWatchListList.get(i),
									watchlistListener);																												
						}
						delayTime();
					}
				}
			}
		});
	}
	
	/**
	 * The channel lookup and subscribe run in an AsyncTask worker, off the caller's thread,
	 * because subscribing can send a message to the server. The result is always null and no
	 * onPostExecute is defined, so the caller never learns the outcome.
	 */
	public void cometdSubscribe(final String sChannel,final ClientSessionChannel.MessageListener listener) {
		new AsyncTask<String, Integer, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params){
				ClientSessionChannel channel = client.getChannel(sChannel);
				channel.subscribe(listener);
				return null;
			}
		}.execute();
	}
	
	/**
	 * Mirrors cometdSubscribe. The listener passed in must be the same instance that was
	 * subscribed on that channel name.
	 */
	public void cometdUnSubscribe(final String sChannel,final ClientSessionChannel.MessageListener listener) {
		new AsyncTask<String, Integer, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params){			
				ClientSessionChannel channel = client.getChannel(sChannel);
				channel.unsubscribe(listener);
				return null;
			}		 
		}.execute();
	}
   	           
    /**
     * Acts only on a successful handshake reply: it runs initialize and logs the reply's data map.
     * A failed handshake reply is ignored.
     */
    private class InitializerListener implements ClientSessionChannel.MessageListener {
    	public void onMessage(ClientSessionChannel channel, final Message message) {
    		if(message.isSuccessful()){
    		initialize();    		
    		Log.d("Cometd ID : ",message.getDataAsMap().toString());    		    	
		   }
    		
		}
    }
    
   /**
    * Tracks the connection across /meta/connect replies in two flags and reports the result to
    * SETConnectService under the extra "set_Connection".
    */
   private class ConnectionListener implements ClientSessionChannel.MessageListener {
	    private boolean wasConnected;
	    private boolean connected;
			public void onMessage(ClientSessionChannel channel, Message message) {			
			// A new intent for each message, so an extra written for one reply never carries over
			// to the next.
			Intent connectIntent = new Intent(context, SETConnectService.class);		
			// A disconnected client reports "0" and clears connected, so the next successful reply
			// counts as a fresh connection.
			if (client.isDisconnected()) {
				connected = false;    
				connectIntent.putExtra("set_Connection","0");
			} else {
				// The previous state is shifted into wasConnected before it is replaced. Trace:
				// replies that succeed, succeed, then fail give "1", then no extra, then "3".
				wasConnected = connected;    
				connected = message.isSuccessful();

				// Only the two transitions set an extra; a steady state still starts the service,
				// but with no "set_Connection" value.
				if (!wasConnected && connected) {
	    						connectIntent.putExtra("set_Connection","1");
	    					} else if (wasConnected && !connected) {
	    						connectIntent.putExtra("set_Connection","3");
	    					}

			}
			// The service is started on every connect reply, whether or not an extra was set.
			context.startService(connectIntent);
		}
    }
    

    /**
     * Relays SET market statistics to RealtimeSETStatService. Only JSONException is caught, so a
     * "10" or "11" value that is not an Object[] throws ClassCastException back into the CometD
     * callback.
     */
    private class SetStatListener implements ClientSessionChannel.MessageListener {
		public void onMessage(ClientSessionChannel channel, Message message) {
			Object[] col = null;
			Object[] val = null;	
			try {
				
			   Map<String, Object> data =  message.getDataAsMap();
		       // A missing key leaves col or val as null, and the null is passed on to the mapper.
		       if (data.containsKey("10")){
			    col = (Object[]) data.get("10");
			   }
			   if (data.containsKey("11")){	    		
				val = (Object[]) data.get("11");    
			   }
				   		
				// The JSONObject exists only to read field "01". getString throws JSONException
				// when the key is absent, so a message without "01" ends in the catch block and is
				// not relayed.
				JSONObject jsonObj = new JSONObject(message.getDataAsMap());
				   
		  		if (jsonObj.getString("01") != null) {
		  			HashMap<String, Object> hMsg = new HashMap<String, Object>();					    					 			
		  			// HashMap.toString yields a form such as {k=SETR, s=SET, fids=[...]}, with the
		  			// entry order set by hashing, not by insertion order.
		  			hMsg.put("s","SET");
		  			hMsg.put("k","SETR");				
		  			hMsg.put("fids","["+Resource.mapMarketStat(col,val)+"]");
		  			BroadcastSETStat(hMsg.toString());
	           	}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Same steps as SetStatListener, but tagged MAI/MAIR and sent to RealtimeMAIStatService.
     */
    private class MaiStatListener implements ClientSessionChannel.MessageListener {
		public void onMessage(ClientSessionChannel channel, Message message) {
			Object[] col = null;
			Object[] val = null;	
			try {
				
			   Map<String, Object> data =  message.getDataAsMap();
		       if (data.containsKey("10")){
			    col = (Object[]) data.get("10");
			   }
			   if (data.containsKey("11")){	    		
				val = (Object[]) data.get("11");    
			   }
				   		
				JSONObject jsonObj = new JSONObject(message.getDataAsMap());
				   
		  		if (jsonObj.getString("01") != null) {
		  			HashMap<String, Object> hMsg = new HashMap<String, Object>();					    					 			
		  			hMsg.put("s","MAI");
		  			hMsg.put("k","MAIR");				
		  			hMsg.put("fids","["+Resource.mapMarketStat(col,val)+"]");
		  			BroadcastMAIStat(hMsg.toString());
	           	}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    } 
    
    /**
     * Formats through Resource.mapMarketStatus and sends to RealtimeSETStatusService. It carries
     * the same SET/SETR tags as the SET statistics message, so only the target service tells the
     * two apart.
     */
    private class MarketStatusListener implements ClientSessionChannel.MessageListener {
		public void onMessage(ClientSessionChannel channel, Message message) {
			Object[] col = null;
			Object[] val = null;			
			try {
				
			   Map<String, Object> data =  message.getDataAsMap();
		       if (data.containsKey("10")){
			    col = (Object[]) data.get("10");
			   }
			   if (data.containsKey("11")){	    		
				val = (Object[]) data.get("11");    
			   } 
				   		
				JSONObject jsonObj = new JSONObject(message.getDataAsMap());
				   
		  		if (jsonObj.getString("01") != null) {
		  			HashMap<String, Object> hMsg = new HashMap<String, Object>();					    					 			
		  			hMsg.put("s","SET");
		  			hMsg.put("k","SETR");				
		  			hMsg.put("fids","["+Resource.mapMarketStatus(col,val)+"]");
		  			BroadcastMarketStatus(hMsg.toString());
	           	}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
   }
    
   /**
    * Uses a Hashtable whose keys and values carry their own quotation marks, so toString yields a
    * form such as {"s"="SET", "k"="...", "fids"=[...]}.
    */
   private class SETInfoListener implements ClientSessionChannel.MessageListener {
		public void onMessage(ClientSessionChannel channel, Message message) {
			Object[] col = null;
			Object[] val = null;			
			try {
				
			   Map<String, Object> data =  message.getDataAsMap();
		       if (data.containsKey("10")){
			    col = (Object[]) data.get("10");
			   }
			   if (data.containsKey("11")){	    		
				val = (Object[]) data.get("11");   
			   }
			   
			   JSONObject jsonObj = new JSONObject(message.getDataAsMap());
			   
		  		if (jsonObj.getString("01") != null) { 		  						  					
		  			// Hashtable rejects null values. Every value here is built by string
		  			// concatenation, which turns a null operand into the text null, so no value is
		  			// ever null.
		  			Hashtable<String, Object> hMsg = new Hashtable<String, Object>();					    						
		  			hMsg.put("\"s\"","\"SET\"");
		  			// The "k" value is whatever hMarketStatisticMap returns for field "01",
		  			// wrapped in quotation marks.
		  			hMsg.put("\"k\"","\""+  hMarketStatisticMap.get(jsonObj.getString("01"))+"\"");	
		  			hMsg.put("\"fids\"","["+Resource.mapMarketInfo(col,val)+"]");
		  			BroadcastMarketInfo(hMsg.toString());
	           	}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }
   
   /**
    * Identical to SETInfoListener apart from the "s" tag SET50. All five index-info listeners send
    * to the same service, which can tell them apart only by "s".
    */
   private class SETFiftyInfoListener implements ClientSessionChannel.MessageListener {
		public void onMessage(ClientSessionChannel channel, Message message) {
			Object[] col = null;
			Object[] val = null;			
			try {
				
			   Map<String, Object> data =  message.getDataAsMap();
		       if (data.containsKey("10")){
			    col = (Object[]) data.get("10");
			   }
			   if (data.containsKey("11")){	    		
				val = (Object[]) data.get("11");   
			   }
			   
			   JSONObject jsonObj = new JSONObject(message.getDataAsMap());
			   
		  		if (jsonObj.getString("01") != null) { 		  						  					
		  			Hashtable<String, Object> hMsg = new Hashtable<String, Object>();					    			  			
		  			hMsg.put("\"s\"","\"SET50\"");
		  			hMsg.put("\"k\"","\""+  hMarketStatisticMap.get(jsonObj.getString("01"))+"\"");	
		  			hMsg.put("\"fids\"","["+Resource.mapMarketInfo(col,val)+"]");
		  			BroadcastMarketInfo(hMsg.toString());
	           	}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }
   
   /**
    * Identical to SETInfoListener, with the "s" tag SET100.
    */
   private class SETHundredInfoListener implements ClientSessionChannel.MessageListener {
		public void onMessage(ClientSessionChannel channel, Message message) {
			Object[] col = null;
			Object[] val = null;			
			try {
				
			   Map<String, Object> data =  message.getDataAsMap();
		       if (data.containsKey("10")){
			    col = (Object[]) data.get("10");
			   }
			   if (data.containsKey("11")){	    		
				val = (Object[]) data.get("11");   
			   }
			   
			   JSONObject jsonObj = new JSONObject(message.getDataAsMap());
			   
		  		if (jsonObj.getString("01") != null) { 		  						  					
		  			Hashtable<String, Object> hMsg = new Hashtable<String, Object>();					    			  			
		  			hMsg.put("\"s\"","\"SET100\"");
		  			hMsg.put("\"k\"","\""+  hMarketStatisticMap.get(jsonObj.getString("01"))+"\"");	
		  			hMsg.put("\"fids\"","["+Resource.mapMarketInfo(col,val)+"]");
		  			BroadcastMarketInfo(hMsg.toString());
	           	}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }
   
   /**
    * Identical to SETInfoListener, with the "s" tag SETHD.
    */
   private class SETHDInfoListener implements ClientSessionChannel.MessageListener {
		public void onMessage(ClientSessionChannel channel, Message message) {
			Object[] col = null;
			Object[] val = null;			
			try {
				
			   Map<String, Object> data =  message.getDataAsMap();
		       if (data.containsKey("10")){
			    col = (Object[]) data.get("10");
			   }
			   if (data.containsKey("11")){	    		
				val = (Object[]) data.get("11");   
			   }
			   
			   JSONObject jsonObj = new JSONObject(message.getDataAsMap());
			   
		  		if (jsonObj.getString("01") != null) { 		  						  					
		  			Hashtable<String, Object> hMsg = new Hashtable<String, Object>();					    			  			
		  			hMsg.put("\"s\"","\"SETHD\"");
		  			hMsg.put("\"k\"","\""+  hMarketStatisticMap.get(jsonObj.getString("01"))+"\"");	
		  			hMsg.put("\"fids\"","["+Resource.mapMarketInfo(col,val)+"]");
		  			BroadcastMarketInfo(hMsg.toString());
	           	}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }
   
   /**
    * Identical to SETInfoListener, with the "s" tag MAI.
    */
   public class MAIInfoListener implements ClientSessionChannel.MessageListener {
		public void onMessage(ClientSessionChannel channel, Message message) {
			Object[] col = null;
			Object[] val = null;			
			try {
				
			   Map<String, Object> data =  message.getDataAsMap();
		       if (data.containsKey("10")){
			    col = (Object[]) data.get("10");
			   }
			   if (data.containsKey("11")){	    		
				val = (Object[]) data.get("11");   
			   }
			   
			   JSONObject jsonObj = new JSONObject(message.getDataAsMap());
			   
		  		if (jsonObj.getString("01") != null) { 		  						  					
		  			Hashtable<String, Object> hMsg = new Hashtable<String, Object>();					    			  			
		  			hMsg.put("\"s\"","\"MAI\"");
		  			hMsg.put("\"k\"","\""+  hMarketStatisticMap.get(jsonObj.getString("01"))+"\"");	
		  			hMsg.put("\"fids\"","["+Resource.mapMarketInfo(col,val)+"]");
		  			BroadcastMarketInfo(hMsg.toString());
	           	}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }  
   
   /**
    * Unlike the other listeners, this one requires field "02" instead of "01". Its key is fixed at
    * STICKER, and it shares BroadcastTicker with TickerListener.
    */
   private class MarketTickerListener implements ClientSessionChannel.MessageListener {
		public void onMessage(ClientSessionChannel channel, Message message) {
			Object[] col = null;
			Object[] val = null;
			
			try {
				
			   Map<String, Object> data =  message.getDataAsMap();
		       if (data.containsKey("10")){
			    col = (Object[]) data.get("10");
			   }
			   if (data.containsKey("11")){	    		
				val = (Object[]) data.get("11");    
			   } 
		  		JSONObject jsonObj = new JSONObject(message.getDataAsMap());		   
		  		if (jsonObj.getString("02") != null) {
		  			HashMap<String, Object> hMsg = new HashMap<String, Object>();
		    					    			  			
		  			hMsg.put("s","SET");
		  			hMsg.put("k",	"STICKER");				
		  			hMsg.put("fids","["+Resource.mapMarketTicker(col,val)+"]");
		  			BroadcastTicker(hMsg.toString());
	           	}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }  
    /**
     * Receives every per-instrument "/ticker/" channel and sends to the same ticker service as the
     * market ticker.
     */
    private class TickerListener implements ClientSessionChannel.MessageListener {
		public void onMessage(ClientSessionChannel channel, Message message) {
			Object[] col = null;
			Object[] val = null;
			
			try {
				
			   Map<String, Object> data =  message.getDataAsMap();
		       if (data.containsKey("10")){
			    col = (Object[]) data.get("10");
			   }
			   if (data.containsKey("11")){	    		
				val = (Object[]) data.get("11");    
			   } 
		  		JSONObject jsonObj = new JSONObject(message.getDataAsMap());
		  		if (jsonObj.getString("01") != null) {  		 
		    					 			
		  			HashMap<String, Object> hMsg = new HashMap<String, Object>();		    			  			
		  			hMsg.put("s","SET");
		  			// The key is taken directly from field "01" of the message, without quotation
		  			// marks.
		  			hMsg.put("k", jsonObj.getString("01"));				
		  			hMsg.put("fids","["+Resource.mapTicker(jsonObj)+"]");		  			
		  			hMsg.put("fids","["+Resource.mapTicker(col,val)+"]");
		  			BroadcastTicker(hMsg.toString());
	           	}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }  
    
    /**
     * The keys are quoted but the "s" value SET is not, so toString gives a form such as {"s"=SET,
     * "k"="...", "fids"=[...]}.
     */
    private class TopGainerListener implements ClientSessionChannel.MessageListener {
		public void onMessage(ClientSessionChannel channel, Message message) {
			Object[] col = null;
			Object[] val = null;
			
			try {			
			   Map<String, Object> data =  message.getDataAsMap();
		       if (data.containsKey("10")){
			    col = (Object[]) data.get("10");
			   }
			   if (data.containsKey("11")){	    		
				val = (Object[]) data.get("11");    
			   }
		  		JSONObject jsonObj = new JSONObject(message.getDataAsMap());
		  		if (jsonObj.getString("01") != null) {  		 
				  Hashtable<String, Object> hMsg = new Hashtable<String, Object>();					    					 			
				  hMsg.put("\"s\"","SET");
				  hMsg.put("\"k\"","\""+ jsonObj.getString("01") +"\"");				
				  hMsg.put("\"fids\"","["+Resource.mapTop(col,val)+"]");
				  BroadcastTopGainer(hMsg.toString());
		  		}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Formats through Resource.mapTop like the gainer listener, but sends to
     * RealtimeTopLoserService.
     */
    private class TopLoserListener implements ClientSessionChannel.MessageListener {
		public void onMessage(ClientSessionChannel channel, Message message) {
			Object[] col = null;
			Object[] val = null;
			
			try {			
			   Map<String, Object> data =  message.getDataAsMap();
		       if (data.containsKey("10")){
			    col = (Object[]) data.get("10");
			   }
			   if (data.containsKey("11")){	    		
				val = (Object[]) data.get("11");    
			   }
		  		JSONObject jsonObj = new JSONObject(message.getDataAsMap());
		  		if (jsonObj.getString("01") != null) {  		 
				  Hashtable<String, Object> hMsg = new Hashtable<String, Object>();					    					 			
				  hMsg.put("\"s\"","SET");
				  hMsg.put("\"k\"","\""+ jsonObj.getString("01") != null ? jsonObj.getString("01") : "\"");				
				  hMsg.put("\"fids\"","["+Resource.mapTop(col,val)+"]");
				  BroadcastTopLoser(hMsg.toString());
		  		}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }
	
    /**
     * Formats through Resource.mapTop and sends to RealtimeTopSwingService.
     */
    private class TopSwingListener implements ClientSessionChannel.MessageListener {
		public void onMessage(ClientSessionChannel channel, Message message) {
			Object[] col = null;
			Object[] val = null;
			
			try {			
			   Map<String, Object> data =  message.getDataAsMap();
		       if (data.containsKey("10")){
			    col = (Object[]) data.get("10");
			   }
			   if (data.containsKey("11")){	    		
				val = (Object[]) data.get("11");    
			   }
		  		JSONObject jsonObj = new JSONObject(message.getDataAsMap());
		  		if (jsonObj.getString("01") != null) {  		 
				  Hashtable<String, Object> hMsg = new Hashtable<String, Object>();					    					 			
				  hMsg.put("\"s\"","SET");
				  hMsg.put("\"k\"","\""+ jsonObj.getString("01") != null ? jsonObj.getString("01") : "\"");				
				  hMsg.put("\"fids\"","["+Resource.mapTop(col,val)+"]");
				  BroadcastTopSwing(hMsg.toString());
		  		}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }
	
    /**
     * Formats through Resource.mapTop and sends to RealtimeTopActiveValueService.
     */
    private class TopActiveValueListener implements ClientSessionChannel.MessageListener {
		public void onMessage(ClientSessionChannel channel, Message message) {
			Object[] col = null;
			Object[] val = null;
			
			try {			
			   Map<String, Object> data =  message.getDataAsMap();
		       if (data.containsKey("10")){
			    col = (Object[]) data.get("10");
			   }
			   if (data.containsKey("11")){	    		
				val = (Object[]) data.get("11");    
			   }
		  		JSONObject jsonObj = new JSONObject(message.getDataAsMap());
		  		if (jsonObj.getString("01") != null) {  		 
				  Hashtable<String, Object> hMsg = new Hashtable<String, Object>();					    			  			
				  hMsg.put("\"s\"","SET");
				  hMsg.put("\"k\"","\""+ jsonObj.getString("01") != null ? jsonObj.getString("01") : "\"");				
				  hMsg.put("\"fids\"","["+Resource.mapTop(col,val)+"]");
				  BroadcastTopActiveValue(hMsg.toString());
		  		}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    } 
    /**
     * Shared by every "/stockInfo/" channel subscribed through stockInfo; it formats through
     * Resource.mapStockInfo.
     */
    private class PriceInfoListener implements ClientSessionChannel.MessageListener {
		public void onMessage(ClientSessionChannel channel, Message message) {
			Object[] col = null;
			Object[] val = null;
			
			try {			
			   Map<String, Object> data =  message.getDataAsMap();
		       if (data.containsKey("10")){
			    col = (Object[]) data.get("10");
			   }
			   if (data.containsKey("11")){	    		
				val = (Object[]) data.get("11");    
			   }
		  		JSONObject jsonObj = new JSONObject(message.getDataAsMap());
		  		if (jsonObj.getString("01") != null) {  		 
				  Hashtable<String, Object> hMsg = new Hashtable<String, Object>();					    					 			
				  hMsg.put("\"s\"","SET");
				  hMsg.put("\"k\"","\""+ jsonObj.getString("01") != null ? jsonObj.getString("01") : "\"");				
				  hMsg.put("\"fids\"","["+Resource.mapStockInfo(col,val)+"]");
				  BroadcastStockInfo(hMsg.toString());
		  		}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    } 
    
    /**
     * Shared by every "/depth/" channel; it formats through Resource.mapDepth. It uses a HashMap
     * with quoted keys and a quoted "s" value.
     */
    private class PriceDepthListener implements ClientSessionChannel.MessageListener {
		public void onMessage(ClientSessionChannel channel, Message message) {
			try {
				   Object[] col = null;
			       Object[] val = null;
			   Map<String, Object> data =  message.getDataAsMap();
		       if (data.containsKey("10")){
			    col = (Object[]) data.get("10");
			   }
			   if (data.containsKey("11")){	    		
				val = (Object[]) data.get("11");    
			   }			   
			   JSONObject jsonObj = new JSONObject(message.getDataAsMap());
			   if (jsonObj.getString("01") != null) {
				  HashMap<String, Object> hMsg = new HashMap<String, Object>();					    				  					    					 			
				  hMsg.put("\"s\"","\"SET\"");
				  hMsg.put("\"k\"","\""+ jsonObj.getString("01") != null ? jsonObj.getString("01") : "\"");				
				  hMsg.put("\"fids\"","["+Resource.mapDepth(col,val)+"]");
				  BroadcastPriceDepth(hMsg.toString());		  		
			   }
		  					    		  		
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }     
    
    /**
     * Receives messages from all watchlist channels through one instance and sends each one,
     * formatted by Resource.mapWatchlistStockInfo, to the watchlist service.
     */
    private class WatchListListener implements ClientSessionChannel.MessageListener {
		public void onMessage(ClientSessionChannel channel, Message message) {
			try {
				   Object[] col = null;
			       Object[] val = null;
			   Map<String, Object> data =  message.getDataAsMap();
		       if (data.containsKey("10")){
			    col = (Object[]) data.get("10");
			   }
			   if (data.containsKey("11")){	    		
				val = (Object[]) data.get("11");    
			   }			   
			   JSONObject jsonObj = new JSONObject(message.getDataAsMap());
			   if (jsonObj.getString("01") != null) {
				  Hashtable<String, Object> hMsg = new Hashtable<String, Object>();					    				  					    					 			
				  hMsg.put("\"s\"","SET");
				  hMsg.put("\"k\"","\""+ jsonObj.getString("01") != null ? jsonObj.getString("01") : "\"");				
				  hMsg.put("\"fids\"","["+Resource.mapWatchlistStockInfo(col,val)+"]");
				  BroadcastWatchlist(hMsg.toString());		  		
			   }
		  					    		  		
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }
    
    
 //------------------------------------------------ Broadcast section -----------------------
    public void BroadcastMarqeeIndex(String msg) {
		// Reuses the single marquee intent; each call overwrites the "realtime_stock_info" extra
		// before starting the service.
		msgIndexMarqee.putExtra("realtime_stock_info", msg.toString());
	    context.startService(msgIndexMarqee);
	}
    
	/**
	 * Uses the connectIntent field with the extra "realtime_stock_info"; ConnectionListener
	 * instead sends new intents carrying "set_Connection".
	 */
	public void BroadcastConnect(String msg) {
		connectIntent.putExtra("realtime_stock_info", msg.toString());
	    context.startService(connectIntent);
	}
	
	/**
	 * The SET and MAI statistics use the same extra key "set_stat_realtime" but target different
	 * services.
	 */
	public void BroadcastSETStat(String msg) {
		msgSETStat.putExtra("set_stat_realtime", msg.toString());
	    context.startService(msgSETStat);
	}
	public void BroadcastMAIStat(String msg) {
		msgMaiStat.putExtra("set_stat_realtime", msg.toString());
	    context.startService(msgMaiStat);
	}
	
	public void BroadcastMarketStatus(String msg) {
		// Logs each market status string before relaying it, so every status push appears in the
		// log.
		Log.d("CometD Client", msg);
	   msgSETStatus.putExtra("set_status_realtime", msg.toString());
	   context.startService(msgSETStatus);
	}
	/**
	 * Every index-info listener ends here, so one service receives SET, SET50, SET100, SETHD and
	 * MAI messages under the key "set_info_realtime".
	 */
	public void BroadcastMarketInfo(String msg) {
		   msgSETInfo.putExtra("set_info_realtime", msg.toString());
		   context.startService(msgSETInfo);
		}
	   
	/**
	 * Shared by the market ticker and the per-instrument ticker listeners under the key
	 * "ticker_set_realtime".
	 */
	public void BroadcastTicker(String msg) {
		   msgTicker.putExtra("ticker_set_realtime", msg.toString());
		   context.startService(msgTicker);
	}
	public void BroadcastTop(String msg) {
		   msgTop.putExtra("top_realtime", msg.toString());
		   context.startService(msgTop);
	}
	public void BroadcastTopGainer(String msg) {
		   msgGainer.putExtra("top_gainer_realtime", msg.toString());
		   context.startService(msgGainer);
	}
	public void BroadcastTopLoser(String msg) {
		   msgLoser.putExtra("top_loser_realtime", msg.toString());
		   context.startService(msgLoser);
	}
	public void BroadcastTopSwing(String msg) {
		   msgSwing.putExtra("top_swing_realtime", msg.toString());
		   context.startService(msgSwing);
	}
	public void BroadcastTopActiveValue(String msg) {
		   msgActiveValue.putExtra("top_active_value_realtime", msg.toString());
		   context.startService(msgActiveValue);
	}
	
	/**
	 * Reached only from PriceInfoListener; the watchlist messages go through BroadcastWatchlist
	 * instead.
	 */
	public void BroadcastStockInfo(String msg) {
		   msgStockInfo.putExtra("stock_info_realtime", msg.toString());
		   context.startService(msgStockInfo);
	}
	
	public void BroadcastPriceDepth(String msg) {
		   msgPriceDepth.putExtra("price_depth_realtime", msg.toString());
		   context.startService(msgPriceDepth);
	}
	
	public void BroadcastWatchlist(String msg) {
		   msgWatchlist.putExtra("watchlist_realtime", msg.toString());
		   context.startService(msgWatchlist);
	}
	
	public void delayTime(){		
		mHandler.postDelayed(new Runnable() {
			public void run() {
			}
		}, Resource.cometDDelay);
	}

	/**
	 * Returns the session id held by the BayeuxClient; it is read directly from the volatile
	 * field.
	 */
	public String getClientId(){
		return client.getId();
	}
}
