/*
 * Keeps the set of source or topic IDs the user has switched off and persists it as a
 * comma-separated string in the preferences from ShareCalculation.getGCMPreferences. The
 * constructor picks one of four preference keys from isSource and isAf and loads the saved set.
 * changeSelection updates the set and rewrites the whole string each time. deselectedList64Bit
 * turns the same set into Base64-encoded names.
 */
package dataModels;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.HashSet;
import java.util.Set;

import share.ShareCalculation;
import share.VariableStore;

public class SourceSelectionController {
    static final String af_saveSourceString = "AF_SourceDeselected";
    static final String af_saveTopicString = "AF_TopicDeselected";
    static final String saveSourceString = "SourceDeselected";
    static final String saveTopicString = "TopicDeselected";
    
    private String saveString;
    Set<Integer> deselectedList;
    Context context;
    boolean isSource;
    boolean isAf;
    
    public SourceSelectionController(Context inContext, boolean inisSource, boolean inIsAf) {
        context = inContext;
        isSource = inisSource;
        isAf = inIsAf;
        // Each of the four flag combinations has its own key, so source and topic choices, with or
        // without isAf, are stored apart.
        if (inIsAf) saveString = inisSource?af_saveSourceString:af_saveTopicString;
        else saveString = inisSource?saveSourceString:saveTopicString;
        
        deselectedList = new HashSet<>();
        SharedPreferences gcmPreferences =  ShareCalculation.getGCMPreferences(context);
        String savedIds = gcmPreferences.getString(saveString,"");
        if (!savedIds.isEmpty()) {
            convertStringToList(savedIds);
        }
    }
    
    private void convertStringToList(String savedIds) {
        String[] strList = savedIds.split(",");
        for (String id:strList) {
            deselectedList.add(Integer.parseInt(id));
        }
    }
    
    /**
     * The set {3, 7} becomes "3,7"; the order follows HashSet iteration. An empty set gives "",
     * which the constructor skips on load.
     */
    private String getStringFormat() {
        String result = "";
        for (Integer id:deselectedList) {
            if (result.matches("")) result = Integer.toString(id);
            else result = result + "," + Integer.toString(id);
        }
        return result;
    }
    
    /**
     * An ID that was never deselected counts as selected.
     */
    public boolean iselected(int sourceId) {
        return !deselectedList.contains(sourceId);
    }
    
    public void changeSelection(int sourceId, boolean isSelected) {
        if (isSelected) deselectedList.remove(sourceId);
        else deselectedList.add(sourceId);
        
        SharedPreferences.Editor editor = ShareCalculation.getGCMPreferences(context).edit();
        editor.putString(saveString, getStringFormat());
        // commit writes synchronously on the calling thread.
        editor.commit();
    }
    
    public String deselectedList64Bit() {
        String result = "";
        for (Integer id:deselectedList) {
            try {
                String sourceName;
                if (isSource) sourceName = ShareCalculation.nameForSource(id);
                else sourceName = ShareCalculation.nameForTopic(id,VariableStore.getInstance().isAf_country());
                // Base64.DEFAULT can insert line breaks. When the encoded text ends in one, every
                // newline is removed, and because Base64 output holds no commas, each name stays
                // one comma-free token in the joined result.
                String encodedValue = Base64.encodeToString(sourceName.getBytes("UTF-8"),Base64.DEFAULT);
                if (encodedValue.endsWith("\n")) encodedValue = encodedValue.replace("\n","");
                
                if (encodedValue != null && !encodedValue.matches("")) {
                    if (result.matches("")) result = result + encodedValue;
                    else result = result + "," + encodedValue;
                }
            } catch (Exception e) {
            
            }
        }
        return result;
    }
}
