/*
 * Keeps only the latest statistics tuple for each member and space, each wrapped in a StatsShadow,
 * and lets callers pull them out flat across all members. statsTupleComing routes a tuple by
 * member_id to a MemberStatsShadow, which keys it by space_name and replaces whatever shadow was
 * there. The dump methods gather every shadow, only those whose isOverDue is true, or only those
 * where it is false. getDark calls beMemory on that last group. The two reset forms drop stored
 * shadows, either for all members at once or for one space across members.
 */
package com.tibco.as.admin.server.stats.beans;

import com.tibco.as.admin.server.stats.spaceDef.StatsSpaceDef;
import com.tibco.as.space.Tuple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * statsTuple dark shadow
 * place all the stats tuple to the shadow,just get the latest one.
 */
public class StatsTupleShadow {
    /**
     * Keyed by member_id; reset() swaps in a new map rather than clearing this one.
     */
    Map<String, MemberStatsShadow> memberStatsShadowMap = new HashMap<String, MemberStatsShadow>();

    public void statsTupleComing(Tuple tuple){
        String memberID = tuple.getString(StatsSpaceDef.StatsField.member_id.str());
        MemberStatsShadow mStatsShadow = memberStatsShadowMap.get(memberID);
        if(mStatsShadow == null){
            mStatsShadow = new MemberStatsShadow();
            memberStatsShadowMap.put(memberID,mStatsShadow);
        }
        mStatsShadow.tupleComing(tuple);
    }

    /**
     * Copies each member's live values view into one new list, so later arrivals, which put new
     * StatsShadow objects into the maps, do not change the returned list; order follows HashMap
     * iteration.
     */
    public Collection<StatsShadow> dumpAllTuples(){
        List<StatsShadow> statsShadowList = new ArrayList<StatsShadow>();
        Iterator<Map.Entry<String,MemberStatsShadow>> iterator = memberStatsShadowMap.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String,MemberStatsShadow> next = iterator.next();
            MemberStatsShadow memberStatsShadow = next.getValue();
            Collection<StatsShadow> dumpStatsTuples = memberStatsShadow.dumpAllTuples();
            for(StatsShadow shadow: dumpStatsTuples){
                statsShadowList.add(shadow);
            }
        }
        return statsShadowList;
    }

    /**
     * Same flattening as dumpAllTuples, but through each member's overdue filter; isOverDue is
     * evaluated for each shadow at the time of this call.
     */
    public Collection<StatsShadow> dumpOverdueTuples(){
        List<StatsShadow> statsShadowList = new ArrayList<StatsShadow>();
        Iterator<Map.Entry<String,MemberStatsShadow>> iterator = memberStatsShadowMap.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String,MemberStatsShadow> next = iterator.next();
            MemberStatsShadow memberStatsShadow = next.getValue();
            Collection<StatsShadow> dumpStatsTuples = memberStatsShadow.dumpOverDueTuples();
            for(StatsShadow shadow: dumpStatsTuples){
                statsShadowList.add(shadow);
            }
        }
        return statsShadowList;
    }

    public Collection<StatsShadow> dumpCurrentTuples(){
        List<StatsShadow> statsShadowList = new ArrayList<StatsShadow>();
        Iterator<Map.Entry<String,MemberStatsShadow>> iterator = memberStatsShadowMap.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String,MemberStatsShadow> next = iterator.next();
            MemberStatsShadow memberStatsShadow = next.getValue();
            Collection<StatsShadow> dumpStatsTuples = memberStatsShadow.dumpCurrentTuples();
            for(StatsShadow shadow: dumpStatsTuples){
                statsShadowList.add(shadow);
            }
        }
        return statsShadowList;
    }

    //turn every current (not overdue) shadow into memory
    public void getDark(){
        // The current set is computed once before the loop, so shadows are chosen by their overdue
        // state at that moment.
        Collection<StatsShadow> c = dumpCurrentTuples();
        for(StatsShadow shadow: c){
            shadow.beMemory();
        }
    }

    public void reset(){
        // Replacing the map drops every member at once; a tuple arriving afterwards creates fresh
        // member entries.
        memberStatsShadowMap = new HashMap<String, MemberStatsShadow>();
    }

    //drop the shadows of the given space from every member
    public void reset(String spaceName){
        for(MemberStatsShadow memberStatsShadow: memberStatsShadowMap.values()){
            // Member entries stay in the outer map even when this empties their space map; a
            // member without this space is left unchanged by remove.
            memberStatsShadow.memberSpaceStatsShadowMap.remove(spaceName);
        }
    }

    /**
     * Per-member holder of the latest shadow for each space name.
     */
    class MemberStatsShadow{
        //key space_name
        Map<String,StatsShadow> memberSpaceStatsShadowMap = new HashMap<String, StatsShadow>();

        public void tupleComing(Tuple tuple){
            String spaceName = tuple.getString(StatsSpaceDef.StatsField.space_name.str());
            // A new StatsShadow is built for every tuple, so the previous shadow for this space is
            // discarded rather than updated.
            StatsShadow statsShadow = new StatsShadow(tuple);
            memberSpaceStatsShadowMap.put(spaceName,statsShadow);
        }


        /**
         *
         * @return current dark collection (overdue and not overdue)
         */
        public Collection<StatsShadow> dumpAllTuples(){
            // Returns the map's live values view, not a copy; the outer dumpAllTuples copies it
            // into its own list.
            return memberSpaceStatsShadowMap.values();
        }

        /**
         * dumpOverDueTuples and dumpCurrentTuples use opposite tests of isOverDue, and each builds
         * a fresh list.
         */
        public Collection<StatsShadow> dumpOverDueTuples(){
            List<StatsShadow> tuples = new ArrayList<StatsShadow>();
            Iterator<Map.Entry<String, StatsShadow>> iterator = memberSpaceStatsShadowMap.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<String, StatsShadow> next = iterator.next();
                StatsShadow value = next.getValue();
                if(value.isOverDue()){
                    tuples.add(value);
                }
            }
            return tuples;
        }

        /**
         *
         * @return current dark collection (not overdue)
         */
        public Collection<StatsShadow> dumpCurrentTuples(){
            List<StatsShadow> tuples = new ArrayList<StatsShadow>();
            Iterator<Map.Entry<String, StatsShadow>> iterator = memberSpaceStatsShadowMap.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<String, StatsShadow> next = iterator.next();
                StatsShadow value = next.getValue();
                if(!value.isOverDue()){
                    tuples.add(value);
                }
            }
            return tuples;
        }
    }



}
