package com.menu;

/**
 * What the song dialog needs of a challenge (challenges are not reachable in this version).
 */
class ChallengeMessage {
	int userID = -1;	// -1:没有挑战者
	int difficult;		// 0到2
}
