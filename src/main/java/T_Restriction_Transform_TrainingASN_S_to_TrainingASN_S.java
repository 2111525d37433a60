/*
 * Backs the Restrictions interface with one static map of string keys to string-array tables,
 * created empty.
 */
import com.contivo.mixedruntime.model.Restrictions;

import java.util.HashMap;
import java.util.Map;

public class T_Restriction_Transform_TrainingASN_S_to_TrainingASN_S
        implements Restrictions {

    public static final Map<String, String[][]> RESTRICTIONS = new HashMap<String, String[][]>();


    @Override
    public Map<String, String[][]> getRestrictions() {
        // Hands out the shared map instance, so every caller reads and changes the same entries.
        return RESTRICTIONS;
    }
}
