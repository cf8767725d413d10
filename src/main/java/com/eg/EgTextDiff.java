package com.eg;

import java.util.LinkedList;

import org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch;

/**
 * The differences between two texts, as the list of equal, deleted and inserted pieces that
 * turns the first text into the second (DiffUiCosmetic marks them up). The diff itself is
 * diff-match-patch's.
 */
public class EgTextDiff {

	public enum Operation {
		DELETE, INSERT, EQUAL
	}

	/** One piece of the diff: text that is kept (EQUAL), taken out (DELETE) or added (INSERT). */
	public static class Diff {
		public Operation operation;
		public String text;

		public Diff(Operation operation, String text) {
			this.operation = operation;
			this.text = text;
		}
	}

	public LinkedList<Diff> diff_main(String text1, String text2) {
		LinkedList<Diff> diffs = new LinkedList<Diff>();
		for (DiffMatchPatch.Diff d : new DiffMatchPatch().diffMain(text1, text2)) {
			diffs.add(new Diff(Operation.valueOf(d.operation.name()), d.text));
		}
		return diffs;
	}
}
