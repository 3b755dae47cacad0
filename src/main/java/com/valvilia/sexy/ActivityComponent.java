/*
 * Forms a tree of components that follow an activity's lifecycle. Each call to attach, resume,
 * pause, start, stop, show, hide, broadcastData or forwardActivityResult is passed on to every
 * child, depth first, in insertion order. The children list stays null until a child is added, so
 * every walk checks for null first.
 */
package com.valvilia.sexy;

import android.content.Intent;

import java.util.ArrayList;

public class ActivityComponent {
	public ArrayList<ActivityComponent> children;
	public SexyActivity activity;
	public boolean unattached = true;
	public boolean paused = true;

    /**
     * Duplicates are skipped through contains, which uses equals. When this parent already has an
     * activity that differs from the child's, the child goes through attach, resume, show and
     * start at once so it catches up.
     */
    public void addChild(ActivityComponent child) {
    	if (children == null) children = new ArrayList<ActivityComponent>();
    	if (!children.contains(child)) {
    		children.add(child);
    		if (activity != child.activity && activity != null) {
    			child.attach(activity);
    			child.resume(activity);
    			child.show();
    			child.start();
    		}
    	}
	}

    public void attach(SexyActivity activity) {
    	this.activity = activity;
    	unattached = false;
    	if (children != null) {
    		for (ActivityComponent child : children) {
    			child.attach(activity);
    		}
    	}
    }
    
    public int childCount() {
    	return children == null ? 0 : children.size();
    }
    
    public void setSingleChild(ActivityComponent child) {
    	// Replaces the list, which drops earlier children without pausing or stopping them. The
    	// fresh list lets the contains check in addChild pass.
    	children = new ArrayList<ActivityComponent>(1);
    	addChild(child);
    }
    
    public void broadcastData(String key, String data) {
    	if (children == null)
    		return;
    	for (ActivityComponent child : children) {
    		child.broadcastData(key, data);
    	}
    }
	
	public void forwardActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (children == null)
    		return;
		for (ActivityComponent child : children) {
			child.forwardActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Asks every child without stopping early. The result is true if any child is pending, and
	 * false when there are no children.
	 */
	public boolean hasPending() {
		boolean pending = false;
    	if (children != null) {
    		for (ActivityComponent child : children) {
    			if (child.hasPending()) {
    				pending = true;
    			}
    		}
    	}
    	return pending;
	}

	/**
	 * Also sets the activity, but leaves unattached unchanged.
	 */
	public void resume(SexyActivity activity) {
		this.activity = activity;
		paused = false;
    	if (children != null) {
    		for (ActivityComponent child : children) {
    			child.resume(activity);
    		}
    	}
	}

	public void pause() {
		paused = true;
    	if (children != null) {
    		for (ActivityComponent child : children) {
    			child.pause();
    		}
    	}
	}

	public void stop() {
    	if (children != null) {
    		for (ActivityComponent child : children) {
    			child.stop();
    		}
    	}
	}

	public void start() {
    	if (children != null) {
    		for (ActivityComponent child : children) {
    			child.start();
    		}
    	}
	}

	public void show() {
    	if (children != null) {
    		for (ActivityComponent child : children) {
    			child.show();
    		}
    	}
	}

	public void hide() {
    	if (children != null) {
    		for (ActivityComponent child : children) {
    			child.hide();
    		}
    	}
	}
	
	public void clearChildren() {
		children = null;
	}

}
