/*
 * Stands in for the field encryption of the grid engine (native library as-common): encrypted
 * fields are kept as given, so the engine can read and write tuples of any space definition.
 */
package standin.ascommon;

import com.tibco.as.space.impl.data.ASBlob;
import com.tibco.as.space.impl.security.ASSecurityProvider;

final class PlainSecurity extends ASSecurityProvider {

    PlainSecurity() {
        super(null);
    }

    @Override
    public ASBlob encryptValue(ASBlob data) {
        return data;
    }

    @Override
    public ASBlob decryptValue(ASBlob data) {
        return data;
    }
}
