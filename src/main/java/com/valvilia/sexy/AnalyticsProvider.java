/*
 * Analytics hooks whose two methods throw NullPointerException when called, so working behavior
 * must come from a subclass.
 */
package com.valvilia.sexy;

public class AnalyticsProvider extends ActivityComponent {
    
	public AnalyticsMgr analyticsMgr;
    
    public void AnalyticsTrack(int type, String key, String field1, String field2, String field3, int value) {
        throw null;
    }
    
    public void setActive(boolean active) {
        throw null;
    }

}
