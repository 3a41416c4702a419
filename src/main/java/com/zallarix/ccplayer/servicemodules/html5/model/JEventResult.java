/*
 * Serializable result type with no fields and a fixed serialVersionUID.
 */
package com.zallarix.ccplayer.servicemodules.html5.model;

import java.io.Serializable;

public class JEventResult implements Serializable {
	private static final long serialVersionUID = 9197112630719775964L;

}
