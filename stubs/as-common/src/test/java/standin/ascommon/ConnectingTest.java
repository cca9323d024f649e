/*
 * Records each metaspace that connect opens and closes all after every test, ignoring close
 * failures.
 */
package standin.ascommon;

import com.tibco.as.space.ASCommon;
import com.tibco.as.space.ASException;
import com.tibco.as.space.MemberDef;
import com.tibco.as.space.Metaspace;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;

/** The metaspaces a test connects through the client API, closed after each test. */
abstract class ConnectingTest {

    private final List<Metaspace> connected = new ArrayList<>();

    @AfterEach
    void closeAll() {
        for (Metaspace ms : connected) {
            try {
                ms.closeAll();
            } catch (Exception e) {
                // closed by the test already
            }
        }
    }

    Metaspace connect(String metaspace, String member) throws ASException {
        return connect(metaspace, MemberDef.create().setMemberName(member));
    }

    Metaspace connect(String metaspace, MemberDef def) throws ASException {
        Metaspace ms = ASCommon.connectMetaspace(metaspace, def);
        connected.add(ms);
        return ms;
    }
}
