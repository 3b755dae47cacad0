package com.valvilia.sexy;

public class RemoteConfigBridge extends ActivityComponent {
	public RemoteConfigMgr configManager;

	/**
	 * A bridge that no manager attached makes its own. Flag 1 fetches remote values; any other
	 * value loads defaults.
	 */
	public void RemoteConfigLoad(int flag) {
		if (configManager == null)
			configManager = new RemoteConfigMgr();
		
		if (flag == 1)
			configManager.fetchRemoteConfigValue();
		else
			configManager.loadRemoteConfigDefaults();
    }

    /**
     * configManager is null until RemoteConfigLoad has run.
     */
    public String RemoteConfigGetVal(String key){
    	return configManager.getRemoteConfigValue(key);
    }
    
}
