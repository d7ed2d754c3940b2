/*
 * Checks LockInfo's document locks, their release through unlockSession when a session attribute
 * is unbound, and InfoTable's stack of upload paths. The assertions require document names and
 * user names to compare without regard to case.
 */
package com.jspsmart.upload;

import junit.framework.TestCase;

/**
 * Document locks, their release when a user's session ends, and the upload path stack.
 */
public class LockInfoTest extends TestCase {

	public void testLocksAndUnlockingOneUser() {
		LockInfo locks = new LockInfo();
		assertTrue(locks.doLock("DOC1", "alice"));
		// Locking the same document in a different case for another user still returns true but
		// adds no entry. The lock stays with its first owner, since unLockAll("ALICE") later frees
		// it.
		assertTrue(locks.doLock("doc1", "bob"));
		assertTrue(locks.doLock("doc2", "bob"));
		assertTrue(locks.doLock("doc3", "alice"));
		assertTrue(locks.isLocked("Doc1"));
		assertEquals(3, locks.v.size());

		locks.unLockAll("ALICE");
		assertFalse(locks.isLocked("doc1") || locks.isLocked("doc3"));
		assertTrue(locks.isLocked("doc2"));
		assertTrue(locks.unLock("doc2"));
		assertFalse(locks.isLocked("doc2"));
	}

	public void testLeavingTheSessionReleasesThatUsersLocks() {
		LockInfo locks = new LockInfo();
		locks.doLock("a", "alice");
		locks.doLock("b", "bob");
		locks.doLock("c", "alice");
		unlockSession session = new unlockSession();
		session.setLI(locks);
		session.setUsr("alice");
		// Unbinding releases only the locks of the user given to setUsr; bob's lock on b survives.
		session.valueBound(null);
		session.valueUnbound(null);
		assertFalse(locks.isLocked("a") || locks.isLocked("c"));
		assertTrue(locks.isLocked("b"));
	}

	public void testPathStack() {
		InfoTable table = new InfoTable();
		assertNull(table.remove());
		table.add(new pathInfo("1", "/root", "rw"));
		table.add(new pathInfo("2", "/root/sub", "r"));
		table.add(new pathInfo("3", "/root/sub/x", "r"));
		// remove() drops the newest path and returns the one now on top, or null once the stack is
		// empty: after 1, 2 and 3 it returns 2, then 1, then null.
		assertEquals("/root/sub", table.remove().filePath);
		assertEquals("1", table.remove().dir_id);
		assertNull(table.remove());
		table.add(new pathInfo("4", "/a", "r"));
		table.removeAll();
		assertNull(table.remove());
	}
}
