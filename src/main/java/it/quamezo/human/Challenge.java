/*
 * Holds a human-check challenge: a random string that is shown one character per span, plus an
 * ordered set of 1-based positions the user must read back. The three-argument constructor fills
 * both of these. getQuestion renders the translated prompt listing the positions, and checkAnswer
 * rebuilds the expected characters in the set's insertion order and compares them exactly. The
 * hid, hokpage and httl fields are plain carriers for the caller.
 */
package it.quamezo.human;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.util.PasswordPolicy;

import java.util.LinkedHashSet;
import java.util.Random;

public class Challenge {

	private String hid;
	private String hokpage;
	private long httl;
	private String theChallenge;
	private LinkedHashSet<Integer> theQuestion;

	public static final String _HC = "_HC_";
	
	private ApplParmFull apFull;

	public Challenge(ApplParmFull apFull) {
		super();
		this.apFull = apFull;
	}
	
	public Challenge() {
		super();
	}	
	
	public Challenge(ApplParmFull apFull, int sizeChallenge, int sizeQuestion) {
		this.apFull = apFull;
		
		setTheChallenge(PasswordPolicy.getRandomPassword(sizeChallenge, false));
		
        Random random = new Random();
        int numeroCasuale; 
		// Draws distinct positions in 1..sizeChallenge until sizeQuestion of them are held, so
		// sizeQuestion must not exceed sizeChallenge or the loop never ends; the LinkedHashSet's
		// insertion order fixes the order of both the question and the answer.
		while (getTheQuestion().size()<sizeQuestion) {
	        numeroCasuale = random.nextInt(sizeChallenge) + 1;
	        if (!getTheQuestion().contains(numeroCasuale)) {
	        	getTheQuestion().add(numeroCasuale);
	        }
		}
	}

	public String getQuestion() {
		return getQuestion("it"); 
	}
	
	public String getQuestion(String lang) {
		int i=0;
		StringBuilder sb = new StringBuilder(getApFull().translate(
				"Inserisci l'elemento delle posizioni"
				, lang) + " ");
		for (int elemento:getTheQuestion()) {
			i++;
			sb.append(getApFull().translate(DBAdapter.numberToString(elemento,false), lang));
			// The counter places a comma between positions but not after the last one.
			if (i<getTheQuestion().size()) {
				sb.append(", ");
			}
		}
		return sb.toString();
	}
	
	public boolean checkAnswer(String answer) {
		StringBuilder correctAnswer = new StringBuilder();
		for (int elemento:getTheQuestion()) {
			// Example: challenge "aB3xY9kQ2m" with question {4,1,7} expects "xak"; the match is
			// case-sensitive, and a null answer gives false.
			correctAnswer.append(getTheChallenge().charAt(elemento-1));		}
		
		if (correctAnswer.toString().equals(answer)) {
			return true;
		} else {
			return false;
		}
	}

	public String getTheChallenge() {
		return (theChallenge==null?"":theChallenge.trim());
	}

	public void setTheChallenge(String theChallenge) {
		this.theChallenge = theChallenge;
	}

	public LinkedHashSet<Integer> getTheQuestion() {
		if (theQuestion==null) {
			theQuestion = new LinkedHashSet<Integer>();
		}
		return theQuestion;
	}

	public void setTheQuestion(LinkedHashSet<Integer> theQuestion) {
		this.theQuestion = theQuestion;
	}

	public String getHtmlChallenge() {
		StringBuilder sb = new StringBuilder("<div class=\"human-boxed-text\">");
		
		for (int i = 0; i < getTheChallenge().length(); i++) {
            char carattere = getTheChallenge().charAt(i);
            sb.append("<span>");
            sb.append(carattere);
            sb.append("</span>");
        }

		sb.append("</div>");
		return sb.toString();
	}
	public String getHid() {
		return hid;
	}

	public void setHid(String hid) {
		this.hid = hid;
	}

	public String getHokpage() {
		return hokpage;
	}

	public void setHokpage(String hokpage) {
		this.hokpage = hokpage;
	}

	public long getHttl() {
		return httl;
	}

	public void setHttl(long httl) {
		this.httl = httl;
	}

	public ApplParmFull getApFull() {
		return apFull;
	}

	public void setApFull(ApplParmFull apFull) {
		this.apFull = apFull;
	}

}
