/*
 * Builds Hawk AMI method objects from reflected Java methods passed to associate, and keeps them
 * for export. In the main stage, each associate call turns the method's parameters into an
 * AmiParameterList and derives the returns from one of three sources: a CastableBean return type,
 * a plain or array return type, or nothing for void. When the model reports named return values,
 * the descriptor instead waits for a second associate call that describes the return method. Help
 * text, method type, timeout and async mode sit in shared fields that buildAMIMethod reads, so
 * they must be set before the associate call that completes a method. Each built method goes into
 * a list that exportAmiMethods returns.
 */
package com.tibco.as.ami;

import COM.TIBCO.hawk.ami.AmiMethod;
import COM.TIBCO.hawk.ami.AmiMethodType;
import COM.TIBCO.hawk.ami.AmiParameter;
import COM.TIBCO.hawk.ami.AmiParameterList;

import com.tibco.as.ami.base.AmiMethodImpl;
import com.tibco.as.ami.base.AsyncAmiMethodImpl;
import com.tibco.as.ami.base.EnumTypeConvertor;
import com.tibco.as.ami.base.ImplHelper;
import com.tibco.as.ami.base.StringArrayConvertor;
import com.tibco.as.ami.base.TypeConvertor;
import com.tibco.as.util.ppattern.AugUtil;
import com.tibco.as.util.ppattern.BeanUtil;
import com.tibco.as.util.ppattern.DefUtil;
import com.tibco.as.util.ppattern.ModelUtil;
import com.tibco.as.util.ppattern.def.CastableBean;
import com.tibco.as.util.ppattern.def.HoldType;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class AmiMicroFaceDescripteur implements AugUtil.Descripteur {
    private final static Logger logger = LogManager.getLogger(AmiMicroFaceDescripteur.class);

    /**
     * mainstage expects a subject method; returnvaluestage expects its companion, whose parameter
     * types must equal the return types the model reported for the subject.
     */
    private final static int mainstage = 0;
    private final static int returnvaluestage = 1;
    private final static int asyncstage = 2;


    /**
     * Any value other than not makes buildAMIMethod create an AsyncAmiMethodImpl that carries that
     * value; not yields a synchronous AmiMethodImpl.
     */
    public static enum AsyncDelayType{
        fixedPeriod,
        stableThreshold,
        not
    }
    /*   static inner class    */
    public static class ParamInfo {
        /**
         * Keys into the per-parameter maps of pinfomaplist: buildAmiParamList reads helps,
         * paramName, isIndex, LegalChoices and ValueChoices, and fills LegalChoices itself for
         * enums.
         */
        public final static HoldType<String> helps = new HoldType<String>(String.class);
        public final static HoldType<Class<?>> LegalChoiceType = new HoldType<Class<?>>(Class.class);
        public final static HoldType<Class<?>> ValueChoiceType = new HoldType<Class<?>>(Class.class);
        public final static HoldType<Object[]> LegalChoices= new HoldType<Object[]>(Object[].class);
        public final static HoldType<Object[]> ValueChoices= new HoldType<Object[]>(Object[].class);

        public final static HoldType<Boolean> isIndex= new HoldType<Boolean>(Boolean.class);
        public final static HoldType<String> paramName= new HoldType<String>(String.class);
        public final static HoldType<AsyncDelayType> delayType= new HoldType<AsyncDelayType>(AsyncDelayType.class);
    }

    /**
     * Reset to not after each async method is built, so setAsync affects only the next method,
     * while help, type and timeout carry over to later ones.
     */
    private AsyncDelayType isAsync=AsyncDelayType.not;
    private Method subjectMd = null;
    private String mhelp;
    private AmiMethodType mtype;
    private int timeout=100;
    /**
     * Set from parameters flagged isIndex, from a bean's $indices, or to {"_"} when returns exist
     * without an index.
     */
    private String[] indexName;


    private AmiParameterList plist = null;
    private AmiParameterList rlist = null;
    /**
     * Return types and names that the model reports for the subject method; a null name array
     * means returns come from the Java return type instead.
     */
    private Class<?>[] rlistTCheck ;
    private String[] rlistNCheck ;
    private int stage = mainstage;
    private AugUtil.DataNoticeListener<?> currentLsner=null;
    private LinkedList<AmiMethod> amim = new LinkedList<>();
    /**
     * Counts repeats of each method name: three methods named foo become foo, foo_overload_1 and
     * foo_overload_2.
     */
    private HashMap<String,Integer> subjectmdMapSet= new HashMap<>();
    /**
     * Maps a parameter position to its convertor; it is created lazily for enum and String-array
     * parameters and cleared after each method is built.
     */
    private HashMap<Integer, TypeConvertor> typecmap;

    private void buildAMIMethod() {
        String subjectmdname  =subjectMd.getName();
        if(subjectmdMapSet.get(subjectmdname)==null){
            subjectmdMapSet.put(subjectmdname, 0);
        }else{
            subjectmdMapSet.put(subjectmdname,subjectmdMapSet.get(subjectmdname)+1);
            subjectmdname= subjectmdname+"_overload_"+subjectmdMapSet.get(subjectmdname);
        }

        if(indexName==null&&rlist!=null) {   //default index name for methods returning values without an index
            logger.debug("descripteur:_" + subjectMd.getName());
            indexName=new String[]{"_"};
        }

        // The mode is copied and reset before the object is built, so the next method starts
        // synchronous.
        if (!isAsync.equals(AsyncDelayType.not)) {
            AsyncDelayType atp = isAsync;
            isAsync=AsyncDelayType.not;
            amim.add(new AsyncAmiMethodImpl(subjectmdname, mhelp, mtype,timeout,
                    indexName, plist,rlist,
                    rlistTCheck,subjectMd, typecmap,atp));
            // The new async method is registered on the AugUtil singleton as the data notice
            // listener.
            AugUtil.instance.setDataNoticeListener((AsyncAmiMethodImpl) amim.getLast());
        } else {
            amim.add(new AmiMethodImpl(subjectmdname, mhelp, mtype, timeout,
                    indexName, plist, rlist,
                    rlistTCheck,subjectMd, typecmap));
        }
        // Clearing these keeps the next method from inheriting this method's returns or
        // convertors; plist is replaced by the next associate.
        rlist = null;
        typecmap=null;
    }

    /**
     * Empty types yield null. With no demo values and no info maps, it builds plain parameters
     * with type defaults and a blank help, and leaves indexName alone. Otherwise it fills missing
     * demo values with type defaults, consumes one info map per parameter, and replaces indexName.
     */
    private AmiParameterList buildAmiParamList(Class<?>[] types, String[] names,
                                        Object[] demoValues,LinkedList<HashMap<HoldType<?>, Object>> pinfomaplist){
        if (types.length == 0)
            return null;
        if (demoValues == null){
            if(pinfomaplist==null) {
                AmiParameterList amil= new AmiParameterList();
                int pll=types.length;
                for (int i = 0; i < pll; i++) {
                    AmiParameter rvo = ImplHelper.getAmiParamIns(names[i], DefUtil.TypeDefaultValue.get(types[i]), " ");
                    amil.add(rvo);
                }
                return amil;
            }
            else {
                demoValues=new Object[types.length];
                for (int i = 0; i < types.length; i++)
                    demoValues[i]=DefUtil.TypeDefaultValue.get(types[i]);
            }
        }
        // Each parameter needs exactly one demo value.
        if(types.length!=demoValues.length)
            throw new RuntimeException("lengh of parameter info provided not match with param length designed ");

        AmiParameterList amil= new AmiParameterList();
        AmiParameter rvo;
        int pll=types.length;
        HashMap<HoldType<?>, Object> pinfoi;
        LinkedList<String> indexlist=new LinkedList<>();

        for (int i = 0; i < pll; i++) {
            // Takes maps from the front and so empties the caller's list; it must hold at least
            // one map per parameter, or LinkedList.removeFirst throws.
            pinfoi=pinfomaplist.removeFirst();
            if(types[i].isEnum()){   //针对enum类型所作的处理
                Enum<? extends Enum<?>>[] xx=(Enum<? extends Enum<?>>[])types[i].getEnumConstants();
                LinkedList<Object> emobj=new LinkedList<>();
                demoValues[i]="";
                EnumTypeConvertor etc = new EnumTypeConvertor();
                etc.setEnumClass(types[i]);
                if(typecmap==null) {
                    typecmap=new HashMap<>();
                }
                typecmap.put(i, etc);                  //使用通用转换层，在amimp之前转换变量类型，在转换层上定义了对应enum又返回string的转换，以满足外界取名方式的硬性要求
                int xl=xx.length-1;
                // After the loop, LegalChoices holds every constant name in declaration order,
                // e.g. enum {A,B} gives ["A","B"]; the demo value becomes "" because values travel
                // as strings.
                for (int xi =0;xi<=xl;xi++) {
                    emobj.add(xx[xi].name());
                    pinfoi.put(ParamInfo.LegalChoices, emobj.toArray());
                }
            }
            // Only String[] is accepted; it gets a "" demo value and a StringArrayConvertor at
            // position i.
            if(types[i].isArray()){   //针对array类型所作的处理
                if(types[i].getComponentType().equals(String.class)){
                    demoValues[i]="";
                } else  throw new RuntimeException("not support array type other than String");

                StringArrayConvertor strc= new StringArrayConvertor();
                if(typecmap==null){
                    typecmap=new HashMap<>();
                }
                typecmap.put(i, strc);
            }

            // The name must come from the info map; a missing paramName aborts the whole build.
            String name =(String)pinfoi.get(ParamInfo.paramName);
            if(name==null){
                name = names[i];
                throw new RuntimeException("must have parameter name");
            }
            Object idbo=pinfoi.get(ParamInfo.isIndex);
            if (idbo!=null&&idbo instanceof Boolean)
                indexlist.add(name);

            String help=(String)pinfoi.get(ParamInfo.helps);
            rvo = ImplHelper.getAmiParamIns(name, demoValues[i], help);
            amil.add(rvo);
            Object lchs=pinfoi.get(ParamInfo.LegalChoices);
            Object vchs=pinfoi.get(ParamInfo.ValueChoices);
            if(lchs!=null)
                rvo.setLegalChoices((Object[])lchs);
            if(vchs!=null)
                rvo.setValueChoices((Object[])vchs);
        }
        // indexName becomes null when no parameter was flagged, which lets buildAMIMethod fall
        // back to "_" if returns exist.
        if(indexlist.size()>0){
            indexName=indexlist.toArray(DefUtil.stringArray);
        }else {
            indexName=null;}

        return amil;
    }


    /**
     * A two-step state machine per described method: the main stage builds the parameters and
     * either completes the method or switches to returnvaluestage; that stage builds the returns
     * from the companion method and switches back.
     */
    @Override
    public synchronized void associate(Method md,Object[] demoValues,LinkedList<HashMap<HoldType<?>, Object>> pinfomaplist) {
        switch (stage) {
            case mainstage:
                subjectMd = md;
                Class<?>[] mplisttypes= md.getParameterTypes();
                String[] mplistnames=ModelUtil.instance.getParameterNames(md);
                rlistTCheck=ModelUtil.instance.getReturnTypes(md);
                rlistNCheck=ModelUtil.instance.getReturnNames(md);

                plist=buildAmiParamList(mplisttypes, mplistnames, demoValues, pinfomaplist);
                if(rlistNCheck==null){
                    Type mrttype =md.getGenericReturnType();
                    // A parameterized return uses its first type argument, so List<Foo> is treated
                    // as Foo.
                    if(mrttype instanceof ParameterizedType){
                        mrttype=((ParameterizedType) mrttype).getActualTypeArguments()[0];
                    }
                    // Bean returns take their column types and keys from the bean instance, and
                    // their index names from $indices.
                    if(CastableBean.class.isAssignableFrom((Class<?>)mrttype)){
                        Object o= BeanUtil.instance.get((Class<CastableBean>) mrttype);

                        rlist= buildAmiParamList(BeanUtil.instance.$types((CastableBean)o), BeanUtil.instance.$keys((CastableBean)o), null, null);
                        indexName=BeanUtil.instance.$indices((CastableBean)o);
                    }else if(md.getReturnType().equals(void.class)){
                        rlist=null;
                    }
                    else{
                        Class<?> rtclztp= md.getReturnType();
                        // An array return is described by its component type as a single return
                        // named "_".
                        if(rtclztp.isArray())
                            rtclztp=rtclztp.getComponentType();
                        rlist= buildAmiParamList(new Class<?>[]{rtclztp},new String[]{"_"}, null, null);
                    }
                    buildAMIMethod();
                }else {
                    // The method is completed only when the matching return method arrives in the
                    // next associate call.
                    stage = returnvaluestage;
                }
                break;

            case returnvaluestage:
                Class<?>[] mrlisttypes= md.getParameterTypes();
                String[] mrlistnames=ModelUtil.instance.getParameterNames(md);
                    // The companion must share the subject's name and have parameter types exactly
                    // equal to the reported return types; otherwise the call throws and the stage
                    // stays returnvaluestage.
                    if (subjectMd.getName().equals(md.getName())
                            && Arrays.deepEquals(mrlisttypes, rlistTCheck)) {
                        rlist = buildAmiParamList(mrlisttypes, mrlistnames, demoValues, pinfomaplist);
                        buildAMIMethod();
                        stage = mainstage;
                    } else {
                        throw new RuntimeException("associate wrong return typesInterface");
                    }
                break;

            default:
                break;
        }
    }

    public synchronized void setAsync(AsyncDelayType atype){
        isAsync=atype;
    }

    public synchronized void setHelpInfo(String help) {
        mhelp = help;
    }

    public synchronized void setAmiMethodType(AmiMethodType type) {
        mtype = type;
    }

    public synchronized void setTimeOut(int timeout) {
        this.timeout=timeout;
    }

    /**
     * Throws unless at least one method has been built.
     */
    public AmiMethod[] exportAmiMethods() {
        if(amim!=null&&amim.size()>0)
            return amim.toArray(new AmiMethod[0]);
        throw new RuntimeException("template describing not finished.");
    }
}
