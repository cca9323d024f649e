/*
 * Opens a space browser for a BrowserListener and feeds each tuple it returns to the listener on a
 * dedicated thread. registerBrowser builds the browser and a BrowserHandler, attaches the handler
 * to the listener and then starts the thread. The listener later steers the loop through two
 * volatile flags, started and needWait, and when the loop ends the browser is stopped in a finally
 * block.
 */
package com.tibco.as.admin.server.stats.handler;

import com.tibco.as.admin.server.stats.util.ASUtil;
import com.tibco.as.space.ASException;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.browser.Browser;
import com.tibco.as.space.browser.BrowserDef;

import org.apache.log4j.Logger;

public class BrowserServerHandler {
    private static final Logger logger = Logger.getLogger(BrowserServerHandler.class);

    /**
     * create a browser on the listener's space and start a thread that hands every tuple to the listener.
     */
    public static void registerBrowser(BrowserListener listener) {
        try{
            // The metaspace is looked up in ASUtil's map of connected metaspaces by the listener's
            // key.
            Metaspace ms = ASUtil.getConnectedMetaspaceMap().get(listener.metaspaceKey);
            BrowserDef.BrowserType bType = BrowserDef.BrowserType.GET;
            BrowserDef bDef = BrowserDef.create();
            bDef.setTimeScope(BrowserDef.TimeScope.ALL);
            bDef.setDistributionScope(BrowserDef.DistributionScope.ALL);
            Browser browser = ms.browse(listener.spaceName, bType, bDef, listener.filter);
            BrowserHandler handler = new BrowserHandler(listener, browser);

            // The handler is attached before services starts the thread, so the listener's
            // suspend, active and free reach it from the start.
            listener.setDataHandler(handler);
            handler.services();
        }catch(ASException e){
            // An ASException from browse leaves the listener without a handler, so its control
            // methods stay no-ops.
            logger.error("registerBrowser error " + e.getMessage());
            e.printStackTrace();
        }
    }

    static class BrowserHandler implements ServiceHandler {
        String id;
        Browser browser;
        BrowserListener listener;
        volatile boolean started = true;
        volatile boolean needWait = false;

        public BrowserHandler(BrowserListener listener, Browser browser) {
            this.browser = browser;
            this.listener = listener;
        }

        @Override
        public void run() {
            try{
                if(browser != null){
                    while (started){
                        // While suspended, no tuple is read but the loop keeps running and
                        // sleeping, so a resume takes effect within about one 10 ms pass.
                        if(!needWait){
                            Tuple tuple = browser.next();
                            if (tuple != null) {
                                listener.onput(tuple);
                            }
                        }
                        // Sleeps after every pass, whether or not a tuple was read; an interrupt
                        // is only printed and the loop continues, so only started=false ends it
                        // normally.
                        try{
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }catch(ASException e){
                // An ASException from next ends the loop, and the finally block still stops the
                // browser.
                e.printStackTrace();
            }finally{
                if(browser != null){
                    try{
                        browser.stop();
                    }catch(ASException e){
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void services() {
            new Thread(this, "browser_" + listener.metaspaceKey + "_" + listener.spaceName + "_thread").start();
        }

        @Override
        public void stop() {
            started = false;
        }

        public void suspendListen() {
            needWait = true;
        }

        public void continueListen() {
            needWait = false;
        }

    }
}
