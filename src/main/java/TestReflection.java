/*
 * Console check of a database connection and object serialization: test asks for host (default
 * from the setting "main.TestReflection.host", "localhost:3308") and database name, builds the
 * connection parameters, creates an Attivita and passes it to DBAdapter.checkSerializable. Two
 * static helpers use reflection: getFunctionName calls a no-argument public method by name, and
 * isNotEmpty decides whether the returned value counts as filled for the given type.
 */
import it.quamezo.cc.Attivita;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.util.DbConsole;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.Time;

public class TestReflection  extends DbConsole {

	public static void main(String[] args) {
		new TestReflection().test();
	}

	/**
	 * Returns true only for a non-null value whose type check passes: a long other than 0 and -1,
	 * a double other than 0.0, a non-empty String, or a non-null Date or Time.
	 */
	private static boolean isNotEmpty(Object valueUpd, Class<?> tipo) {
		boolean ret = false;
		if (valueUpd!=null) {
			String sclass = valueUpd.getClass().getName();
			// The class name must contain one of these words after its first character, so
			// "java.lang.Long" passes.
			if(sclass.indexOf("Long")>0||sclass.indexOf("Double")>0||sclass.indexOf("String")>0||sclass.indexOf("Date")>0||sclass.indexOf("Time")>0) {
				if(tipo.getName()=="long") {
					if (((Long)valueUpd==0)||((Long)valueUpd==-1)) ret=false;
					else ret=true;
				}else if (tipo.getName()=="double") {
					if (((Double)valueUpd)==0.00) ret=false;
					else ret=true;
				}else if (tipo.getName().indexOf("String")>0) {
					if (((String)valueUpd).equals("") || ((String)valueUpd).isEmpty()) ret=false;
					else ret=true;
				}else if (tipo.getName().indexOf("Date")>0) {
					java.sql.Date data =  (Date)valueUpd;
					if (data==null) ret=false;
					else ret=true;
				} else if (tipo.getName().indexOf("Time")>0) {
					java.sql.Time time = (Time) valueUpd;
					if (time == null)
						ret = false;
					else
						ret = true;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Any listed reflection exception is swallowed and the result stays null.
	 */
	private static Object getFunctionName(String functionName, Class<?> tipo, CRAdapter thiss) {
		Object valueUpd =  null;
		try {
			Method method = thiss.getClass().getMethod(functionName);
			valueUpd = method.invoke(thiss);
		} catch (SecurityException | NoSuchMethodException | IllegalArgumentException | IllegalAccessException
				| InvocationTargetException e) {
		}
		
		return valueUpd;
	}
	
	public void test(){
		String db = "fotoeventi4";
		int i = 0;
		int se1	= 10;
		int se2	= 100;
		String hostname;
		// Inizializzo per localhost : 3308
		hostname = ApplParm.getSetting("main.TestReflection.host", "localhost:3308");
		
		// Empty replies keep the defaults.
		String temp = getCi().readLine("Hostname (" + hostname + "):");
		if(!temp.isEmpty()) hostname = temp;
		temp = getCi().readLine("Database name (" + db + "):");
		if(!temp.isEmpty()) db = temp;
		System.out.println("Db: " + db);
		ApplParm ap = new ApplParm(17, "//"+hostname+"/" + db, db, "root", "root", 1, 10, 300);
		// definizione degli application parm esteso
		ApplParmFull apTarget = new ApplParmFull(ap);
		apTarget.setDebug(false);
		
		Attivita attivita = new Attivita(apTarget);
		DBAdapter.checkSerializable(attivita);
	}

}
