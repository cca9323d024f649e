/*
 * Hosts one Hawk AMI session for AMI methods copied from a template. The constructor binds copies
 * to this session, setDriver wires async methods to event sources, openSession opens Rendezvous
 * and creates the AmiSession, and postToAgent registers the methods and starts a dispatch thread.
 * postToAgent throws if openSession has not run. closeSession acts only once; it is reached from
 * the disconnect action method or an interrupted dispatch, and stops the session, then releases
 * the queue, Rendezvous and a BusinessLogicDriver.
 */
package com.tibco.as.ami;

import COM.TIBCO.hawk.ami.AmiConstants;
import COM.TIBCO.hawk.ami.AmiException;
import COM.TIBCO.hawk.ami.AmiMethod;
import COM.TIBCO.hawk.ami.AmiParameterList;
import COM.TIBCO.hawk.ami.AmiSession;
import COM.TIBCO.hawk.ami.AmiTraceInterface;

import com.tibco.as.ami.base.AsyncAmiMethodImpl;
import com.tibco.as.ami.base.BusinessLogicDriver;
import com.tibco.as.util.ppattern.AugUtil;
import com.tibco.tibrv.Tibrv;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvQueue;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class AmiMicroSession {
    private final static Logger logger = LogManager.getLogger(AmiMicroSession.class);
    private AmiSession amiSession;
    private TibrvQueue RVQueue;
    private Object infoDriver;
    private Object eventSource;
    private AmiMethod[] amiMethodsObj;

    /**
     * Action method with no arguments or returns; onInvoke starts closeSession on a new thread and
     * returns at once, without waiting for the stop and its 2-second pause.
     */
    class methodStop extends AmiMethod {
        public AmiParameterList getArguments() {
            return null;
        }
        public AmiParameterList getReturns() {
            return null;
        }
        public methodStop() {
            super("disconnectMetaspace","Disconnect the active Metaspace connection.",
                    AmiConstants.METHOD_TYPE_ACTION);
        }

        public AmiParameterList onInvoke(AmiParameterList inParams) throws AmiException {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    closeSession();
                }
            }).start();
            return null;
        }
    }

    /**
     * Substituted in openSession for each Rendezvous argument passed as null.
     */
    private String rvService = "7474";
    private String rvNetwork = null;
    private String rvDaemon = "tcp:7474";

    public AmiMicroSession(AmiMicroTemplate template){
        amiMethodsObj=template.copyAmiMethods(this);
    }

    /**
     * Builds a map from each event case method to the async methods that listen for it, e.g. two
     * async methods sharing case m give m→[a1,a2], and gives that same map to every event source.
     * The driver is stored even when there are no sources.
     */
    public void setDriver(Object infoDriver, AugUtil.EventSource... eventSource) {
        HashMap<Method,LinkedList<AugUtil.DataNoticeListener<?>>> caseMap = new HashMap<>();
        this.infoDriver = infoDriver;
        this.eventSource = eventSource;
        for(int i=0;i<amiMethodsObj.length;i++){
            AmiMethod mi=amiMethodsObj[i];
            if (mi instanceof AsyncAmiMethodImpl) {
                Set<Method> ecases=((AsyncAmiMethodImpl)mi).getEventCases();
                for (Method cmi:ecases) {
                    LinkedList<AugUtil.DataNoticeListener<?>> dlsnlist=caseMap.get(cmi);
                    if(dlsnlist==null){
                        dlsnlist=new LinkedList<>();
                        caseMap.put(cmi, dlsnlist);
                    }
                    dlsnlist.add((AsyncAmiMethodImpl)mi);
                }
            }
        }
        if(eventSource==null||eventSource.length<=0)
            return;
        for (AugUtil.EventSource esi:eventSource) {
            esi.setCaseListeners(caseMap);
        }
    }

    /**
     * The same driver is returned whatever method is asked for.
     */
    public Object getDriver(Method m) {
        return infoDriver;
    }

    public Object getEventSource() {
        return eventSource;
    }

    /**
     * The full name is prefix:metaspace and the display name is its last dot-separated token:
     * prefix "com.tibco.as.ami.ASRuntimeInfo" with metaspace "ms" gives "ASRuntimeInfo:ms". Null
     * prefix or metaspace throws; other nulls get defaults.
     */
    public String openSession(String prefix, String metaspaceName, String helpInfo,
                           String lrvService, String lrvNetwork, String lrvDaemon, AmiTraceInterface trace) {
        if (lrvService == null)
            lrvService = rvService;
        if (lrvNetwork == null)
            lrvNetwork = rvNetwork;
        if (lrvDaemon == null)
            lrvDaemon = rvDaemon;
        if (helpInfo == null)
            helpInfo = "default help info.";
        if (prefix == null)
            throw new RuntimeException("session prefix name can't not be null");
        if (metaspaceName == null)
            throw new RuntimeException("session display  name can't not be null");

        String sessionFullName = prefix + ":" + metaspaceName;
        String[] fullNameTokens = sessionFullName.split("\\.");
        String sessionDisplayName = fullNameTokens[fullNameTokens.length-1];

        TibrvQueue mRvQueue = null;
        try {
            // Rendezvous must be open before a queue can be created.
            Tibrv.open();
        } catch (TibrvException e1) {
            throw new RuntimeException("error when open rv.", e1);
        }
        try {
            // The queue is kept in the field because dispatchMessage and closeSession use it
            // later.
            mRvQueue = RVQueue = new TibrvQueue();
        } catch (TibrvException e) {
            e.printStackTrace();
            throw new RuntimeException("error when create rv msg queue.", e);
        }
        try {
            amiSession = new AmiSession(lrvService, lrvNetwork, lrvDaemon, mRvQueue,
                    sessionFullName, sessionDisplayName, helpInfo, trace);
        } catch (AmiException e) {
            throw new RuntimeException("AMI Exception caught during AMI session creation.", e);
        }
        return sessionDisplayName;
    }


    /**
     * compareAndSet lets only the first caller run the close steps; later calls do nothing, even
     * if the first one failed.
     */
    private AtomicBoolean isclosed = new AtomicBoolean(false);

    public void closeSession() {
        if (isclosed.compareAndSet(false, true))
            try {
                // Order matters: the session stops first, 2000 ms pass, then the queue is
                // destroyed and Rendezvous closed; any failure is rethrown unchecked.
                amiSession.stop();         //边缘问题，关闭amisession 时会不会正好调用到一句回调,回调出错
                Thread.sleep(2000);
                RVQueue.destroy();
                Tibrv.close();

                if((infoDriver instanceof BusinessLogicDriver)){
                    ((BusinessLogicDriver)infoDriver).close();}
            } catch (Exception caughtException)
        {
            throw new RuntimeException(caughtException);
        }
    }


    /**
     * Registration runs on the caller's thread, so its errors surface before the dispatch thread
     * starts; that thread loops until dispatchMessage returns false.
     */
    public void postToAgent() {
        postMethods();
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (dispatchMessage()) {
                }  //要考虑当出现不可控错误时候的处理
            }
        }).start();
    }

    private void postMethods(){
        AmiMethod[] methods = amiMethodsObj;
        AmiSession session = amiSession;
        if (session == null)
            throw new RuntimeException("session not been opened.");
        try {
            for (AmiMethod i : methods) {
                session.addMethod(i);
            }
            // The disconnect action is added after the template methods.
            session.addMethod(new methodStop());
            session.addMethods(session);
        } catch (AmiException e) {
            e.printStackTrace();
            throw new RuntimeException("error when posting user ami methods.");
        }
        try {
            // The first three dot-separated version parts are parsed as numbers; a non-numeric
            // part leaves it and later parts at 0.
            int major = 0;
            int minor = 0;
            int update = 0;
            final String version = "2.4.1.010";
            String versionParts[] = version.split("\\.");
            if (versionParts.length >= 3) {
                try {
                    major = Integer.parseInt(versionParts[0]);
                    minor = Integer.parseInt(versionParts[1]);
                    update = Integer.parseInt(versionParts[2]);
                } catch (NumberFormatException e) {
                }
            }
            final String title = AmiMicroSessionStarter.TITLE;
            final String date = "29-Aug-2019";
            amiSession.createCommonMethods(title, version, date, major, minor, update);
        } catch (AmiException e) {
            throw new RuntimeException("error when posting common ami methods.");
        }
        try {
            // Announcing comes last, after user and common methods are all registered.
            amiSession.announce();
        } catch (AmiException e) {
            throw new RuntimeException("error when announcing all ami methods.");
        }
    }

    /**
     * dispatch blocks until an event is handled. A Rendezvous error ends the loop without closing
     * the session; an interrupt closes it first.
     */
    private boolean dispatchMessage() {
        try {
            logger.trace("dispatching...");
            RVQueue.dispatch();
            logger.trace("dispatch one cycle....");
            return true;
        } catch (TibrvException e) {
            return false;
        } catch (InterruptedException e) {
            closeSession();
            return false;
        }
    }
}
