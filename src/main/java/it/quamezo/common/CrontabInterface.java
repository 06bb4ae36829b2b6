package it.quamezo.common;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;

/** A scheduled job: crontabJob runs it once on the given database and reports its outcome. */
public interface CrontabInterface {
	ResParm crontabJob(ApplParmFull ap);
}
