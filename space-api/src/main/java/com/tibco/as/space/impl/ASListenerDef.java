/*
 * Holds the settings of a listener definition: a time scope that starts as NEW, a distribution
 * scope that starts as ALL and a query limit that starts at -2. Each setter stores its value and
 * returns this, so calls can be chained on one instance.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.listener.ListenerDef;

public class ASListenerDef extends ListenerDef{


   private TimeScope timeScope = TimeScope.NEW;
   private DistributionScope distributionScope = DistributionScope.ALL;
   /**
    * Starting query limit when setQueryLimit is never called; the setter and clone pass any value
    * through unchecked.
    */
   private long limit = -2L;


   public ASListenerDef(){}

   public ASListenerDef(TimeScope timeScope){
      this();
      this.timeScope=timeScope;
   }

   public ASListenerDef(TimeScope timeScope, DistributionScope distributionScope){
      this();
      this.timeScope = timeScope;
      this.distributionScope = distributionScope;
   }

   /**
    * Builds a new instance and copies the three fields through its setters instead of calling
    * super.clone, so no CloneNotSupportedException can arise; changing the copy leaves this object
    * unchanged.
    */
   protected Object clone() {
      ListenerDef listenerDef = new ASListenerDef();
      listenerDef.setDistributionScope(distributionScope);
      listenerDef.setTimeScope(timeScope);
      listenerDef.setQueryLimit(limit);
      return listenerDef;
   }

   public TimeScope getTimeScope() {
      return timeScope;
   }

   public ListenerDef setTimeScope(TimeScope timeScope) {
      this.timeScope = timeScope;
      return this;
   }

   public DistributionScope getDistributionScope() {
      return distributionScope;
   }

   public ListenerDef setDistributionScope(DistributionScope distributionScope) {
      this.distributionScope = distributionScope;
      return this;
   }

   public ListenerDef setQueryLimit(long limit) {
      this.limit = limit;
      return this;
   }

   public long getQueryLimit(){
      return limit;
   }

   public String toString() {
      return "ASListenerDef{" +
         "timeScope=" + timeScope +
         ", distributionScope=" + distributionScope +
         ", limit=" + limit +
         '}';
   }
}
