/*
 * Abstract base whose subclass builds its AMI methods once through composeInterface; each spawned
 * session then receives its own copies, bound to that session, and the driver's event sources.
 */
package com.tibco.as.ami;

import COM.TIBCO.hawk.ami.AmiMethod;

import com.tibco.as.ami.base.AmiMethodImpl;
import com.tibco.as.ami.base.AsyncAmiMethodImpl;
import com.tibco.as.ami.base.BusinessLogicDriver;

public abstract class AmiMicroTemplate {
    /**
     * This initializer runs before any subclass constructor body, so composeInterface cannot rely
     * on subclass fields set there.
     */
    AmiMethod[] amiMethods = composeInterface();

    protected abstract AmiMethod[] composeInterface();

    public AmiMicroSession spawnSession(BusinessLogicDriver driver){
        AmiMicroSession amisn= new AmiMicroSession(this);
        amisn.setDriver(driver,driver.getEventSource());
        return amisn;
    }

    /**
     * An AmiMethodImpl is copied for each session. Otherwise an AsyncAmiMethodImpl is bound in
     * place on the template's instance and its return value stored. Any other type leaves a null
     * slot.
     */
    public AmiMethod[] copyAmiMethods(AmiMicroSession amiss){
        int ml=amiMethods.length;
        AmiMethod[] lamims=new AmiMethod[ml];
        for(int i=0;i<ml;i++){
            AmiMethod ai=amiMethods[i];
            if(ai instanceof AmiMethodImpl)
                lamims[i]=((AmiMethodImpl)ai).getCopy().setAMIMSession(amiss);
            else if(ai instanceof AsyncAmiMethodImpl){
                lamims[i]=((AsyncAmiMethodImpl)ai).setAMIMSession(amiss);
            }
        }
        return lamims;
    }
}
