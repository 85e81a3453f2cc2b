/*
 * Configuration record pairing service types with access types, held both as a list of Acc entries
 * and as a map keyed by service type.
 */
package com.ellavik.android.engine.data.bo;

import java.util.HashMap;
import java.util.List;

public class ConfigFragment extends BaseFragment
{
    /**
     * Non-static inner class; instances need an enclosing ConfigFragment.
     */
    public class Acc
    {
        public String serviceType ;
        public String accessType ;
    }

    public List<Acc> AccList = null ;

	// HashMap <ServiceType, AccessType>
	public HashMap<String, String> access_type_details = new HashMap<String, String>();
}
