/*
 * Declares a public no-argument constructor and an execute method with an empty body.
 */
package com.valvilia.sexy;

public class Placeholder {
	
    public Placeholder() { }

	public void execute() {
	}
}
