/*
 * Abstract serializable base type with no members besides its serialVersionUID.
 */
package com.zallarix.huazhi.base;

import java.io.Serializable;

public abstract class BaseModel implements Serializable {
    private static final long serialVersionUID = 3413206083116786634L;
}
