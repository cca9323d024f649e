package com.tibco.as.space.impl.data.router;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.router.RouterAction;
import com.tibco.as.space.router.RouterActionResult;
import com.tibco.as.space.router.RouterPutOp;
import com.tibco.as.space.router.RouterTakeOp;
import com.tibco.as.space.router.RouterWriteAction;
import com.tibco.as.space.router.RouterWriteOp;

import java.util.Arrays;
import java.util.Iterator;

import org.junit.jupiter.api.Test;

/**
 * Router actions and results read back what they write (RouterHelper through RouterAction.create
 * and RouterActionResult.create).
 */
class RouterSerializationTest {

	private static Tuple tuple(String key, Object value) {
		Tuple tuple = Tuple.create();
		tuple.put(key, value);
		return tuple;
	}

	@Test
	void writeActionWithPutAndTakeOpsSurvivesSerializeAndCreate() throws Exception {
		ASRouterWriteAction action = new ASRouterWriteAction();
		ASRouterAction base = action;
		base.metaspaceName = "ms";
		base.spaceName = "orders";
		base.requestId = "r1";
		action.logNum = 9;
		action.sourceSiteName = "east";
		action.targetSiteNames = Arrays.asList("west", "north");
		ASRouterWriteAction.PutOp put = new ASRouterWriteAction.PutOp();
		put.spaceName = "orders";
		put.tuple = tuple("id", 1L);
		put.ttl = 500;
		action.ops.add(put);
		ASRouterWriteAction.TakeOp take = new ASRouterWriteAction.TakeOp();
		take.spaceName = "orders";
		take.tuple = tuple("id", 2L);
		action.ops.add(take);
		action.setClosure(tuple("note", "c"));

		RouterWriteAction copy = (RouterWriteAction) RouterAction.create(action.serialize());

		assertEquals("ms", copy.getMetaspaceName());
		assertEquals("r1", copy.getRequestId());
		assertEquals(9, copy.getLogNum());
		assertEquals("east", copy.getSourceSiteName());
		assertEquals(Arrays.asList("west", "north"), copy.getTargetSiteNames());
		assertEquals(null, copy.getTransactionId());
		Iterator<RouterWriteOp> ops = copy.getOps().iterator();
		RouterPutOp putCopy = (RouterPutOp) ops.next();
		assertEquals(1L, putCopy.getTuple().getLong("id"));
		assertFalse(putCopy.hasOldTuple());
		assertEquals(500, putCopy.getTtl());
		RouterTakeOp takeCopy = (RouterTakeOp) ops.next();
		assertEquals(2L, takeCopy.getTuple().getLong("id"));
		assertEquals("c", copy.getClosure().getString("note"));
	}

	@Test
	void failedResultComesBackAsRouteErrorWithItsMessage() throws Exception {
		ASRouterWriteAction action = new ASRouterWriteAction();
		((ASRouterAction) action).requestId = "r2";
		action.logNum = 3;
		RouterActionResult result = RouterActionResult.create(action, "west")
				.setFailed(new ASException(ASStatus.SYS_ERROR, "disk full"));

		RouterActionResult copy = RouterActionResult.create(result.serialize());

		assertEquals("r2", copy.getRequestId());
		assertEquals(3, copy.getLogNum());
		assertEquals("west", copy.getSourceSiteName());
		assertTrue(copy.hasError());
		assertEquals(ASStatus.ROUTE_ERROR, copy.getStatus());
		assertEquals("disk full", copy.getError().getMessage());
	}
}
