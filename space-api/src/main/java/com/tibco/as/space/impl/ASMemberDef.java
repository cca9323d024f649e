/*
 * Holds the settings for defining a member: discovery and listen transports, member name, remote
 * and router endpoints, thread counts, receive buffer size, timeouts, security files and identity
 * password, an authentication callback or context, system role flags and an optional context
 * tuple. fromMap and toMap convert it to and from an ASHashMap keyed by dash-prefixed option
 * names, with the context carried as serialized bytes. Most setters return this for chaining.
 * Discovery and listen fall back to defaults on null or empty input, and the name, remote and
 * router setters turn null into an empty string.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.MemberDef;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.ASBlob;
import com.tibco.as.space.impl.data.ASHashMap;
import com.tibco.as.space.impl.data.ASTuple;
import com.tibco.as.space.impl.security.AuthenticationContext;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.security.AuthenticationCallback;

public class ASMemberDef extends MemberDef {

    String discovery;
    String listen;
    String memberName;
    String remoteDiscovery;
    String remoteListen;
    String routerListen;
    String dataStore;
    /**
     * Deprecated timeout; it is kept and returned, but neither toMap nor fromMap carries it.
     */
    long timeout;
    int workerThreadCount;
    int transportThreadCount;
    long connectTimeout;
    String token;
    String policy;
    char[] identityPassword;
    AuthenticationCallback authCb;
    /**
     * Filled only by setAuthenticationContext; it is not written by toMap or read by fromMap.
     */
    AuthenticationContext authContext = null;
    /**
     * Stored only on this object; neither toMap nor toString includes it.
     */
    boolean adminContext = false;
    boolean isSystemSeeder = false;
    boolean isSystemSiteRouter = false;
    Tuple context;
    private long rxBufferSize;
    long memberTimeout;
    int clusterSuspendThreshold;
    long clientTimeout;

    /**
     * Creates a {@link ASMemberDef} from ASHashMap.
     *
     * @param hashMap
     *     the map
     * @return the member definition, never null
     */
    public static ASMemberDef fromMap(ASHashMap hashMap) {
        // Reads each option by its key and routes it through the matching setter, so null or empty
        // discovery and listen values from the map fall back to their defaults. The timeout, admin
        // flag, callback and authentication context are not restored.
        final ASMemberDef memberDef = new ASMemberDef();
        memberDef.setDiscovery(hashMap.getString("-discovery"));
        memberDef.setListen(hashMap.getString("-listen"));
        memberDef.setMemberName(hashMap.getString("-name"));
        memberDef.setRemoteDiscovery(hashMap.getString("-remote_discovery"));
        memberDef.setRemoteListen(hashMap.getString("-remote_listen"));
        memberDef.setRouterListen(hashMap.getString("-router_listen"));
        memberDef.setWorkerThreadCount(hashMap.getInt("-worker_thread_count"));
        memberDef.setRxBufferSize(hashMap.getLong("-rx_buffer_size"));
        memberDef.setTransportThreadCount(hashMap.getInt("-transport_thread_count"));
        memberDef.setDataStore(hashMap.getString("-data_store"));
        memberDef.setConnectTimeout(hashMap.getLong("-connect_timeout"));
        memberDef.setMemberTimeout(hashMap.getLong("-member_timeout"));
        memberDef.setClusterSuspendThreshold(hashMap.getInt("-cluster_suspend_threshold"));
        memberDef.setClientTimeout(hashMap.getLong("-client_timeout"));
        memberDef.setSecurityPolicyFile(hashMap.getString("-security_policy"));
        memberDef.setSecurityTokenFile(hashMap.getString("-security_token"));
        // The password is converted to a char array only when the key yields a string, so an
        // absent password stays null.
        if (hashMap.getString("-identity_password") != null) {
            memberDef.setIdentityPassword(hashMap.getString("-identity_password").toCharArray());
        }
        memberDef.setSystemSeeder(hashMap.getBoolean("-system_seeder"));
        memberDef.setSystemSiteRouter(hashMap.getBoolean("-system_site_router"));
        // Context bytes are decoded into a new ASTuple; a decode failure becomes a
        // RuntimeASException with SYS_ERROR.
        final byte[] bytes = hashMap.getBlob("-context");
        if (bytes != null) {
            memberDef.context = new ASTuple();
            try {
                memberDef.context.deserialize(bytes);
            } catch (final ASException as) {
                throw new RuntimeASException(ASStatus.SYS_ERROR, as);
            }
        }
        return memberDef;
    }

    /**
     * Creates a MemberDef with default settings: tibpgm discovery, tcp listen
     * and an empty member name.
     */
    public ASMemberDef() {
        this.discovery = "tibpgm";
        this.listen = "tcp";
        this.memberName = "";
        this.remoteDiscovery = "";
        this.remoteListen = "";
        this.routerListen = "";
        this.context = null;
        // Defaults: timeout 60000, receive buffer 2*1024*1024 = 2097152, member timeout 30000 and
        // client timeout 10*60*1000 = 600000. The connect timeout and cluster suspend threshold
        // start at -1.
        this.timeout = 60000;
        this.workerThreadCount = 32;
        this.rxBufferSize = 2 * 1024 * 1024;
        this.transportThreadCount = 1;
        this.connectTimeout = -1;
        this.memberTimeout = 30000;
        this.clusterSuspendThreshold = -1;
        this.clientTimeout = 10 * 60 * 1000;
        this.isSystemSeeder = false;
        this.isSystemSiteRouter = false;
    }

    /**
     * Sets all defaults first, then goes through the setters so null or empty arguments get the
     * same fallbacks. These setters are final, so a subclass cannot change what runs during
     * construction.
     */
    public ASMemberDef(String memberName, String discovery, String listen) {
        this();
        setDiscovery(discovery);
        setListen(listen);
        setMemberName(memberName);
    }

    @Override
    public final MemberDef setListen(String listen) {
        // Both null and "" become "tcp".
        if (listen == null || listen.equals("")) listen = "tcp";
        this.listen = listen;
        return this;
    }

    @Override
    public String getListen() {
        return this.listen;
    }

    @Override
    public final MemberDef setDiscovery(String discovery) {
        // Both null and "" fall back to the same default the no-arg constructor uses.
        if (discovery == null || discovery.equals("")) discovery = "tibpgm";
        this.discovery = discovery;
        return this;
    }

    @Override
    public String getDiscovery() {
        return this.discovery;
    }

    @Override
    public String getMemberName() {
        return memberName;
    }

    @Override
    public final MemberDef setMemberName(String name) {
        // Null becomes an empty string, so toMap can always put a non-null name.
        if (name == null) name = "";
        memberName = name;
        return this;
    }

    @Override
    public String getRemoteDiscovery() {
        return remoteDiscovery;
    }

    @Override
    public final MemberDef setRemoteDiscovery(String remoteDiscoveryUrl) {
        // Null becomes an empty string; toMap relies on this when it calls isEmpty on the value.
        if (remoteDiscoveryUrl == null) remoteDiscoveryUrl = "";
        remoteDiscovery = remoteDiscoveryUrl;
        return this;
    }

    @Override
    public MemberDef setRemoteListen(String remoteListen) {
        if (remoteListen == null) remoteListen = "";
        this.remoteListen = remoteListen;
        return this;
    }

    @Override
    public String getRemoteListen() {
        return this.remoteListen;
    }

    @Override
    public MemberDef setRouterListen(String routerListen) {
        if (routerListen == null) routerListen = "";
        this.routerListen = routerListen;
        return this;
    }

    @Override
    public String getRouterListen() {
        return this.routerListen;
    }

    @Override
    public Tuple getContext() {
        return context;
    }

    @Override
    public MemberDef setSecurityPolicyFile(String policyFile) {
        policy = policyFile;
        return this;
    }

    @Override
    public MemberDef setSecurityTokenFile(String tokenFile) {
        token = tokenFile;
        return this;
    }

    @Override
    public MemberDef setAuthenticationCallback(AuthenticationCallback callback) {
        authCb = callback;
        return this;
    }

    @Override
    public String getSecurityTokenFile() {
        return token;
    }

    @Override
    public String getSecurityPolicyFile() {
        return policy;
    }

    @Override
    public AuthenticationCallback getAuthenticationCallback() {
        return authCb;
    }

    /**
     * True when either a token file or a policy file is set; the callback and identity password do
     * not count.
     */
    public boolean isSecure() {
        return token != null || policy != null;
    }

    @Override
    public MemberDef setContext(Tuple context) {
        this.context = context;
        return this;
    }

    @Override
    @Deprecated
    public MemberDef setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    @Override
    @Deprecated
    public long getTimeout() {
        return this.timeout;
    }

    @Override
    public MemberDef setMemberTimeout(long timeout) {
        this.memberTimeout = timeout;
        return this;
    }

    @Override
    public long getMemberTimeout() {
        return this.memberTimeout;
    }

    @Override
    public MemberDef setClusterSuspendThreshold(int threshold) {
        this.clusterSuspendThreshold = threshold;
        return this;
    }

    @Override
    public int getClusterSuspendThreshold() {
        return this.clusterSuspendThreshold;
    }

    @Override
    public MemberDef setClientTimeout(long timeout) {
        this.clientTimeout = timeout;
        return this;
    }

    @Override
    public long getClientTimeout() {
        return this.clientTimeout;
    }

    @Override
    public MemberDef setWorkerThreadCount(int count) {
        this.workerThreadCount = count;
        return this;
    }

    @Override
    public int getWorkerThreadCount() {
        return this.workerThreadCount;
    }

    @Override
    public MemberDef setTransportThreadCount(int count) {
        this.transportThreadCount = count;
        return this;
    }

    @Override
    public int getTransportThreadCount() {
        return this.transportThreadCount;
    }

    @Override
    public MemberDef setRxBufferSize(long rxBufferSize) {
        this.rxBufferSize = rxBufferSize;
        return this;
    }

    @Override
    public long getRxBufferSize() {
        return this.rxBufferSize;
    }

    @Override
    public MemberDef setDataStore(String dataStore) {
        this.dataStore = dataStore;
        return this;
    }

    @Override
    public String getDataStore() {
        return this.dataStore;
    }

    @Override
    public MemberDef setConnectTimeout(long timeout) {
        this.connectTimeout = timeout;
        return this;
    }

    @Override
    public long getConnectTimeout() {
        return this.connectTimeout;
    }

    @Override
    public String toString() {
        // The identity password, security files and transport thread count are left out of this
        // text.
        return "MemberDef{" +
            "discovery='" + getDiscovery() + '\'' +
            ", listen='" + getListen() + '\'' +
            ", memberName='" + getMemberName() + '\'' +
            ", remoteDiscovery='" + getRemoteDiscovery() + '\'' +
            ", remoteListen='" + getRemoteListen() + '\'' +
            ", routerListen='" + getRouterListen() + '\'' +
            ", workerThreadCount=" + getWorkerThreadCount() +
            ", rxBufferSize=" + getRxBufferSize() +
            ", context=" + getContext() +
            ", dataStore='" + getDataStore() + '\'' +
            ", connectTimeout=" + getConnectTimeout() + '\'' +
            ", memberTimeout=" + getMemberTimeout() + '\'' +
            ", clientTimeout=" + getClientTimeout() + '\'' +
            ", isSystemSeeder=" + isSystemSeeder() + '\'' +
            ", isSystemSiteRouter=" + isSystemSiteRouter() + '\'' +
            ", clusterSuspendThreshold=" + getClusterSuspendThreshold() + '\'' +
            '}';
    }

    /**
     * The core options are always written, including a null data store. Token, policy and password
     * are added only when non-null, and the remote and router endpoints only when non-empty, so
     * fromMap reads the missing ones as absent. The password is written as a String.
     */
    public ASHashMap toMap() {
        final ASHashMap map = new ASHashMap();
        map.put("-discovery", getDiscovery());
        map.put("-listen", getListen());
        map.put("-name", getMemberName());
        map.put("-worker_thread_count", getWorkerThreadCount());
        map.put("-transport_thread_count", getTransportThreadCount());
        map.put("-rx_buffer_size", getRxBufferSize());
        map.put("-data_store", getDataStore());
        map.put("-connect_timeout", getConnectTimeout());
        map.put("-member_timeout", getMemberTimeout());
        map.put("-system_seeder", isSystemSeeder());
        map.put("-system_site_router", isSystemSiteRouter());
        map.put("-cluster_suspend_threshold", getClusterSuspendThreshold());
        map.put("-client_timeout", getClientTimeout());
        if (getSecurityTokenFile() != null) {
            map.put("-security_token", getSecurityTokenFile());
        }
        if (getSecurityPolicyFile() != null) {
            map.put("-security_policy", getSecurityPolicyFile());
        }
        if (getIdentityPassword() != null) {
            map.put("-identity_password", new String(getIdentityPassword()));
        }
        if (!getRemoteDiscovery().isEmpty()) {
            map.put("-remote_discovery", getRemoteDiscovery());
        }
        if (!getRemoteListen().isEmpty()) {
            map.put("-remote_listen", getRemoteListen());
        }
        if (!getRouterListen().isEmpty()) {
            map.put("-router_listen", getRouterListen());
        }
        // The context travels as the byte array of its serialized blob, which is the form fromMap
        // reads back with getBlob.
        if (context != null) {
            ASBlob blob;
            try {
                // Assumes the context is an ASTuple, and any other Tuple type throws
                // ClassCastException. If serialization fails, RuntimeASException is raised with
                // SYS_ERROR.
                blob = ((ASTuple) context).serializeASBlob();
                map.put("-context", blob.getBytes());
            } catch (final ASSerializerException as) {
                throw new RuntimeASException(ASStatus.SYS_ERROR, as);
            }
        }

        return map;
    }

    public void setAdminContext(boolean adminCtx) {
        this.adminContext = adminCtx;
    }

    public boolean isAdminContext() {
        return this.adminContext;
    }

    /**
     * Each call builds a new AuthenticationContext and replaces the previous one.
     */
    public void setAuthenticationContext(String authenticationDomain, String authenticationUsername,
        String authenticationKeyfile, char[] authenticationPassword) {
        authContext = new AuthenticationContext(authenticationDomain,
            authenticationUsername,
            authenticationKeyfile,
            authenticationPassword);
    }

    public AuthenticationContext getAuthenticationContext() {
        return authContext;
    }

    @Override
    public MemberDef setIdentityPassword(char[] identityPassword) {
        // Keeps the caller's array itself, not a copy, so later changes to that array show up here
        // and in toMap.
        this.identityPassword = identityPassword;
        return this;
    }

    @Override
    public char[] getIdentityPassword() {
        return this.identityPassword;
    }

    @Override
    public MemberDef setSystemSeeder(boolean isSystemSeeder) {
        this.isSystemSeeder = isSystemSeeder;
        return this;
    }

    @Override
    public boolean isSystemSeeder() {
        return this.isSystemSeeder;
    }

    @Override
    public MemberDef setSystemSiteRouter(boolean isSystemSiteRouter) {
        this.isSystemSiteRouter = isSystemSiteRouter;
        return this;
    }

    @Override
    public boolean isSystemSiteRouter() {
        return this.isSystemSiteRouter;
    }

}
