/*
 * Builds a comma-separated image export option string from a type prefix and a Properties map, and
 * merges settings, container values and a frame size into one Properties object.
 * createImageExporterParameter reads the keys it knows, including the width and height keys that
 * mergeProperties sets from the frame. It turns each present or true key into a short token
 * followed by a comma. With null props, only the cleaned type prefix is returned.
 */
package beldetia.util;

import beldetia.marvin.common.UserSettings;
import beldetia.marvin.util.text.ColorParser;
import beldetia.struc.MDocument;
import beldetia.struc.MPropertyContainer;

import java.awt.Rectangle;
import java.util.Properties;

public class ExportUtil {
    /**
     * The result starts with guessedType, followed by one token per recognised key in a fixed
     * order. If props is non-null it always ends with "wireframe".
     */
    public static String createImageExporterParameter(Properties props, String guessedType, MDocument mdoc){
        StringBuffer buffer=new StringBuffer();
        // The trailing comma is dropped only when no options follow, so "png," with null props
        // gives "png". With props present, the comma is kept as a separator.
        if(guessedType.endsWith(",") && props==null){
            guessedType=guessedType.substring(0, guessedType.length()-1);
        }
        buffer.append(guessedType);
        if(props!=null){
            // A colon separates the type from its options unless the type already contains one, so
            // "png" becomes "png:".
            if(!guessedType.contains(":")){
                    buffer.append(":");
            }
            if(props.get("width")!=null){
                buffer.append("");
                buffer.append(props.get("width"));
                buffer.append(","); 
            }
            if(props.get("height")!=null){
                buffer.append("");
                buffer.append(props.get("height"));
                buffer.append(","); 
            }
            // Builds "setcolors" and then, for each coloured set, "index:colour:" across the atom,
            // bond and extra-label sets in that order.
            if("true".equals(props.get("setColoringEnabled"))){
                buffer.append("setcolors");
                if(mdoc.getAtomSetSize()>0 || mdoc.getBondSetSize()>0 || mdoc.getExtraLabelSetSize()>0){
                    buffer.append(":");
                }
                for(int i=0;i<mdoc.getAtomSetSize(); i++){
                    // Sets whose RGB is -1 are skipped, but the loop index is still written, so
                    // the indices written can have gaps.
                    if(mdoc.getAtomSetRGB(i)!=-1){
                        buffer.append(""+i+":"+ColorParser.toString(mdoc.getAtomSetRGB(i))+":");
                    }
                }
                for(int i=0;i<mdoc.getBondSetSize(); i++){
                    if(mdoc.getBondSetRGB(i)!=-1){
                        buffer.append(""+i+":"+ColorParser.toString(mdoc.getBondSetRGB(i))+":");
                    }
                }
                for(int i=0;i<mdoc.getExtraLabelSetSize(); i++){
                    if(mdoc.getExtraLabelSetRGBs(i)!=-1){
                        buffer.append(""+i+":"+ColorParser.toString((int)mdoc.getExtraLabelSetRGBs(i))+":");
                    }
                }
                // Removes the colon left after the last colour, or the lone colon after
                // "setcolors" when every set is -1. For example, "setcolors:" becomes "setcolors"
                // before the comma is added.
                if(buffer.lastIndexOf(":")==buffer.length()-1){
                    buffer.deleteCharAt(buffer.length()-1);
                }
                buffer.append(",");
            }
            try{
                // A missing key makes parseInt(null) throw NumberFormatException, which the empty
                // catch swallows. A missing or non-numeric value therefore adds nothing, and so
                // does any number other than 0, 1 or 2.
                int i=Integer.parseInt((String)props.get("chiralitySupport"));
                switch(i){
                    case 0:
                        buffer.append("chiral_off,");
                        break;
                    case 1:
                        buffer.append("chiral_selected,");
                        break;
                    case 2:
                        buffer.append("chiral_all,");
                        break;
                    default:
                        break;
                }
            }catch(NumberFormatException nfe){}
            if(props.get("imageScale")!=null){
                buffer.append("scale"+props.get("imageScale")+",");
            }
            if(props.get("maxScale")!=null){
                buffer.append("maxscale"+props.get("maxScale")+",");
            }
            if(props.get("atomsize")!=null){
                buffer.append("atsiz"+props.get("atomsize")+",");
            }
            if(props.get("atomFont")!=null){
                buffer.append("atomFont:"+props.get("atomFont")+",");
            }
            if(props.get("bondSpacing")!=null){
                buffer.append("bondw"+props.get("bondSpacing")+",");
            }
            if(props.get("wireThickness")!=null){
                buffer.append("wireThickness"+props.get("wireThickness")+",");
            }
            if(props.get("stickThickness")!=null){
                buffer.append("stickThickness"+props.get("stickThickness")+",");
            }
            if(props.get("ballRadius")!=null){
                buffer.append("ballRadius"+props.get("ballRadius")+",");
            }
            if(props.get("colorScheme")!=null){
                buffer.append(props.get("colorScheme")+",");
            }
            if("false".equals(props.get("rgroupsVisible"))){
                buffer.append("noRGroups,");
            }
            // Boolean.valueOf is true only for the string "true", ignoring case, and false for
            // null. Any other value selects the view branch, which reads the view* keys instead of
            // the sketch* keys.
            if(Boolean.valueOf((String)props.get("isSketcher"))){
                if(props.get("sketchImplicitH")!=null){
                    buffer.append(""+props.get("sketchImplicitH")+",");
                }
                if(props.get("sketchAnyBond")!=null){
                    buffer.append("anybond_"+props.get("sketchAnyBond")+",");
                }
                if(props.get("sketchCarbonVisibility")!=null){
                    buffer.append(""+props.get("sketchCarbonVisibility")+",");
                }
                if(props.get("dimension")!=null && Integer.parseInt((String)props.get("dimension"))< 3){
                    if(props.get("")!=null && !props.get("").equals("")){
                        buffer.append(props.get("")+",");
                    }
                }else{
                    if(props.get("")!=null && !props.get("").equals("")){
                        buffer.append(props.get("")+",");
                    }
                }
                if("true".equals(props.get("valenceErrorVisible"))){
                    buffer.append("valenceErrorVisible,");
                }
            }else{
                if(props.get("viewImplicitH")!=null){
                    buffer.append(""+props.get("viewImplicitH")+",");
                }
                if(props.get("viewAnyBond")!=null){
                    buffer.append("anybond_"+props.get("viewAnyBond")+",");
                }
                if(props.get("viewCarbonVisibility")!=null){
                    buffer.append(""+props.get("viewCarbonVisibility")+",");
                }
                if(props.get("dimension")!=null && Integer.parseInt((String)props.get("dimension")) < 3){
                    if(props.get("")!=null && !props.get("").equals("")){
                        buffer.append(props.get("")+",");
                    }
                }else{
                    if(props.get("")!=null && !props.get("").equals("")){
                        buffer.append(props.get("")+",");
                    }
                }
                if("true".equals(props.get("valenceErrorVisibleInView"))){
                    buffer.append("valenceErrorVisible,");
                }
            }
            if(Boolean.valueOf((String)props.get("noAntialias"))){
                buffer.append("noantialias,");
            }
            if(Boolean.valueOf((String)props.get("atomMappingVisible"))){
                buffer.append("amap,");
            }
            if(Boolean.valueOf((String)props.get("atomNumbersVisible"))){
                buffer.append("anum,");
            }
            if(Boolean.valueOf((String)props.get("lonePairsVisible"))){
                // "lpexpl" is written only when lone pairs are visible and automatic calculation
                // is not "true".
                if(!Boolean.valueOf((String)props.get("lonePairsAutoCalc"))){
                    buffer.append("lpexpl,");
                }else{
                    buffer.append("");
                }
            }
            // The 3D-only option is considered only when dimension parses to a number above 2.
            if(props.get("dimension")!=null && Integer.parseInt((String) props.get("dimension"))>2){
                if(Boolean.valueOf((String)props.get("noAtomSymbols3D"))){
                    buffer.append("noatsym,");
                }
            }
            if(Boolean.valueOf((String)props.get("EZVisible"))){
                buffer.append("");
            }
            if(props.get("downWedge")!=null){
                buffer.append("downwedge_"+props.get("downWedge")+",");
            }
            if("true".equals(props.get("grinvVisible"))){
                buffer.append("grinvVisible,");
            }
            if("true".equals(props.get("bondLengthVisible"))){
                buffer.append("bondLengthVisible,");
            }
            if("true".equals(props.get("absLabelVisible"))){
                buffer.append("absLabelVisible,");
            }
            if("true".equals(props.get("transbg"))){
                buffer.append("transbg,");
            }
            // Appended unconditionally as the last token, so the string with props never ends in a
            // comma.
            buffer.append("wireframe");
        }
        return buffer.toString();
    }

    /**
     * Entries are applied in three layers, each overwriting equal keys: props1 first, then every
     * key of props2, then the frame size. A frame of 300 by 200 gives width "300" and height "200"
     * whatever the earlier layers held. props1 is dereferenced without a check; props2 and frame
     * may be null.
     */
    public static Properties mergeProperties(UserSettings props1, MPropertyContainer props2, Rectangle frame) {
        Properties ret=new Properties();
        props1.addTo(ret);
        if(props2!=null){
            String[] keys=props2.getKeys();
            for(int i=0; i<keys.length; i++){
                ret.setProperty(keys[i], props2.getString(keys[i]));
            }
        }
        if(frame!=null){
            ret.setProperty("width", Integer.toString(frame.width));
            ret.setProperty("height", Integer.toString(frame.height));
        }
        return ret;
    }
    
    
    
}
