package it.quamezo.contab;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.DBAdapter;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.SimpleDateFormat;
import java.io.Serializable;
import java.sql.Date;
import java.text.NumberFormat;
import java.util.Locale;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface,CrontabInterface,FatturaElettronicaInterface ,FEDatiTrasportoInterface {
  // Fixed-width shipment record for the courier
  private String getRecordBartoliniFNVAB00R(){
    StringBuffer temp = new StringBuffer();
    // The pattern has a space between the year and the month-day part. The extra records print
    // only the year.
    SimpleDateFormat df = new SimpleDateFormat("yyyy MMdd");
    NumberFormat nf3 = NumberFormat.getInstance(Locale.ITALY);nf3.setMaximumFractionDigits(3);nf3.setMinimumFractionDigits(3);
    NumberFormat nf1 = NumberFormat.getInstance(Locale.ITALY); nf1.setMaximumFractionDigits(1);nf1.setMinimumFractionDigits(1);
    Date today = getToday();
    temp.append(" ");
    temp.append(" ");
    temp.append(spaceRight(getParm("BART_COD_CLI").getTesto(),7));
    temp.append(" ");
    temp.append(spaceRight(getParm("BART_P_OPER").getTesto(),3));
    temp.append(" ");
    temp.append(df.format(today));
    temp.append(" ");
    temp.append("00");
    temp.append(" ");
    // Takes the third and fourth digits of the year id, so it needs at least four digits or
    // substring throws. With 2024 and progressive 37, lines 32-33 give the key "2400037".
    temp.append(String.valueOf(getId_esercizio()).substring(2, 4));
    temp.append(zeroLeft(String.valueOf(getProgDocumento()),5));
    // Payment type 1 also drives the amount, credit mode, currency and management code at lines
    // 126-159.
    if (getId_tipoPagamento()==1)
      temp.append("4 ");
    else
      temp.append("1 ");
    temp.append(" ");
    temp.append("000");
    String desc = getClifor().getCognomeNome();
    // The "presso" name goes in front, for example "X Sig. Name".
    if (!getPresso().isEmpty()){
      desc = getPresso() + " Sig. " + desc;
    }
    // Turns the typographic apostrophe into a plain one before accents are stripped.
    desc = desc.replace("’", "'");
    desc = DBAdapter.convertStringToStringNoAccenti(desc);
    temp.append(spaceRight(desc,70));
    // The shipping street alone chooses the source. When it is empty, the postcode, city and
    // province also come from the customer record, even if other shipping fields are set.
    if (getIndirizzoSped().isEmpty()){
      desc = getClifor().getIndirizzo()+"  n."+getClifor().getNumeroCivico()+" ";
    }
    else{
      desc = getIndirizzoSped()+"  n."+getNumeroCivicoSped();
    }
    desc = DBAdapter.convertStringToStringNoAccenti(desc);
    temp.append(spaceRight(desc,35));
    if (getIndirizzoSped().isEmpty()) {
      String capComune = getClifor().getCapComune();
      // A zone postcode, when present, replaces the town postcode.
      if (!getClifor().getCapZona().isEmpty()) {
        capComune = getClifor().getCapZona();
      }
      temp.append(spaceRight(capComune, 9));
    }
    else{
      temp.append(spaceRight(getCapSped(),9));
    }
    if (getIndirizzoSped().isEmpty()) {
      desc = getClifor().getDescrizioneComune();
      desc = DBAdapter.convertStringToStringNoAccenti(desc);
      temp.append(spaceRight(desc,35));

    }
    else{
      desc = getCittaSped();
      desc = DBAdapter.convertStringToStringNoAccenti(desc);
      temp.append(spaceRight(desc,35));
    }
    // A country counts as foreign only when its code is set and is not "it" in any case. An empty
    // code is treated as Italy. Lines 88 and 174 repeat this test and must stay in step with it.
    if (!getClifor().getNazione().getCodice().isEmpty() && !getClifor().getNazione().getCodice().toLowerCase().equals("it") ) {
      temp.append(spaceRight("", 2));
    }
    else{
      if (getIndirizzoSped().isEmpty()) {
        temp.append(spaceRight(getClifor().getProvinciaComune(), 2));
      }
      else{
        temp.append(spaceRight(getProvinciaSped(), 2));
      }
    }
    System.out.println(getClifor().getCognomeNome()+" id: "+getClifor().getId_nazione()+" idn:"+getClifor().getNazione().getId_nazione()+" code:"+getClifor().getNazione().getCodice());
    if (!getClifor().getNazione().getCodice().isEmpty() && !getClifor().getNazione().getCodice().toLowerCase().equals("it")) {
      temp.append(spaceRight(getClifor().getNazione().getCodice(),3));
    }else
      temp.append("   ");
    temp.append("  ");
    temp.append("  ");
    temp.append(" ");
    // delivery to a pickup point uses its own code
    if (!getPudoId().isEmpty())
      temp.append(spaceRight("309",3));
    else
      temp.append(spaceRight("000",3));
    temp.append(spaceRight(getParm("BART_TIPO_SERVIZIO").getTesto(),1));
    temp.append(" ");
    if (getFlgTrasportoAssicurato()==1) {
      desc=nf3.format(getValoreDichiarato());
      // The Italian format uses dots for thousands and a comma for decimals. 1234.5 becomes
      // "1.234,500", then "1234,500", then zeroLeft to 14.
      desc = desc.replace(".","");
      temp.append(zeroLeft(desc,14));
    }
    else {
      // Same shape as a formatted zero, so the field layout does not change when the value is
      // uninsured.
      temp.append(zeroLeft("0,000",14));
    }
    if (getFlgTrasportoAssicurato()==1) {
      temp.append("EUR");
    }
    else{
      temp.append("   ");
    }
    temp.append(spaceRight("MATERIALE FOTOGRAFICO",15));
    temp.append(" ");
    temp.append(zeroLeft(String.valueOf(getNColli()),5));
    temp.append(" ");
    // One decimal with a comma, for example 12.34 kg becomes "12,3".
    temp.append(zeroLeft(nf1.format(getKgLordo()),8));
    temp.append(" ");
    temp.append(zeroLeft(String.valueOf("0,000"),6));
    temp.append(" ");
    temp.append(zeroLeft("0,000",14));
    temp.append(" ");
    if (getId_tipoPagamento()==1) {
      desc=nf3.format(getTotaleDocumento());
      desc = desc.replace(".","");
      temp.append(zeroLeft(desc,14));
    }
    else {
      temp.append(zeroLeft(String.valueOf("0,000"), 14));
    }
    if (getId_tipoPagamento()!=1)
      temp.append("  ");
    else{
      // Cases 2 and default both write two blanks. Only 3 and 4 put a code in this field.
      switch ((int) getFlgModoAccredito()){

        case 2:
          temp.append("  ");
          break;
        case 3:
          temp.append("BM");
          break;
        case 4:
          temp.append("CM");
          break;
        default:
          temp.append("  ");
      }
    }
    if (getId_tipoPagamento()==1)
      temp.append("EUR");
    else
      temp.append("   ");
    if (getId_tipoPagamento()==1)
      temp.append(spaceRight(getParm("BART_GEST_CONTRASS").getTesto(),2));
    else
      temp.append("  ");
    temp.append(" ");
    // The progressive is not padded here, unlike line 33. 2024 and 37 give "202437", zero-filled
    // to 15 characters.
    temp.append(zeroLeft(String.valueOf(getId_esercizio())+String.valueOf(getProgDocumento()),15));
    temp.append(spaceLeft(getNumeroDocumentoCompleto(),15));
    temp.append(" ");
    temp.append(zeroLeft("0",7));
    temp.append(" ");
    temp.append(zeroLeft("0",7));
    temp.append(" ");
    desc = "Tel.: "+getClifor().getTelefono()+" "+getClifor().getCellulare()+" "+getNotaSpedizione();
    // Cut to 70 characters so phone numbers and notes cannot run past this field.
    if (desc.length()>70)
      desc = desc.substring(0,70);
    temp.append(spaceRight(desc,70));
    temp.append(" ");
    temp.append("00");
    if (!getClifor().getNazione().getCodice().isEmpty() && !getClifor().getNazione().getCodice().toLowerCase().equals("it") ) {
      temp.append("7R");
    }else
      temp.append("7Q");
    temp.append(" ");
    temp.append(" ");
    temp.append("00000000");
    temp.append(" ");
    temp.append(" ");
    temp.append("0000");
    temp.append("  ");
    temp.append(" ");
    temp.append(" ");
    temp.append(zeroLeft("0,000",14));
    temp.append("   ");
    if (getFlgTipoRitiro()==1)
      temp.append("RC");
    else
      temp.append("  ");
    temp.append("  ");
    temp.append("  ");
    if (getFlgAvvisoConsegna()==1)
      temp.append("A");
    else if (getFlgAvvisoConsegna()==2)
      temp.append("F");
    else if (getFlgAvvisoConsegna()==4)
      temp.append("S");
    else if (getFlgAvvisoConsegna()==3)
      temp.append("P");
    else
      temp.append(" ");
    temp.append(" ");
    temp.append(" ");
    temp.append(" ");
    temp.append(zeroLeft("00",9));
    temp.append(spaceLeft(" ", 25));
    temp.append(spaceLeft(" ", 9));
    temp.append(spaceLeft(" ", 3));
    // Each record ends with a carriage return only, with no line feed.
    temp.append("\r");
    return temp.toString();
  }

  // Extra record carrying the barcode of one parcel
  private String getRecordBartoliniFNVAT00R(long l_nCollo){
    SimpleDateFormat dfY = new SimpleDateFormat("yyyy");
    NumberFormat nf3 = NumberFormat.getInstance(Locale.ITALY);nf3.setMaximumFractionDigits(3);nf3.setMinimumFractionDigits(3);
    NumberFormat nf1 = NumberFormat.getInstance(Locale.ITALY); nf1.setMaximumFractionDigits(1);nf1.setMinimumFractionDigits(1);
    Date today = getToday();
    StringBuffer temp = new StringBuffer();
    temp.append(" ");
    temp.append(" ");
    temp.append(spaceRight(getParm("BART_COD_CLI").getTesto(),7));
    temp.append(" ");
    temp.append(spaceRight(getParm("BART_P_OPER").getTesto(),3));
    temp.append(" ");
    temp.append(dfY.format(today));
    temp.append(" ");
    temp.append("00");
    temp.append(" ");
    // Same year and progressive key as the main record, so this parcel record matches its
    // shipment.
    temp.append(String.valueOf(getId_esercizio()).substring(2, 4));
    temp.append(zeroLeft(String.valueOf(getProgDocumento()), 5));
    temp.append("E");
    temp.append(spaceRight(getCodeBar(l_nCollo),35));
    temp.append("\r");
    return temp.toString();
  }

  // Extra record carrying the pickup point id
  private String getRecordBartoliniFNVAT00RPudo(){
    SimpleDateFormat dfY = new SimpleDateFormat("yyyy");
    NumberFormat nf3 = NumberFormat.getInstance(Locale.ITALY);nf3.setMaximumFractionDigits(3);nf3.setMinimumFractionDigits(3);
    NumberFormat nf1 = NumberFormat.getInstance(Locale.ITALY); nf1.setMaximumFractionDigits(1);nf1.setMinimumFractionDigits(1);
    Date today = getToday();
    StringBuffer temp = new StringBuffer();
    temp.append(" ");
    temp.append(" ");
    temp.append(spaceRight(getParm("BART_COD_CLI").getTesto(),7));
    temp.append(" ");
    temp.append(spaceRight(getParm("BART_P_OPER").getTesto(),3));
    temp.append(" ");
    temp.append(dfY.format(today));
    temp.append(" ");
    temp.append("00");
    temp.append(" ");
    // Same shipment key as the main record.
    temp.append(String.valueOf(getId_esercizio()).substring(2, 4));
    temp.append(zeroLeft(String.valueOf(getProgDocumento()), 5));
    temp.append("U");
    temp.append(spaceRight(getPudoId(),35));
    temp.append("\r");
    return temp.toString();
  }

  // Extra record carrying the customer's e-mail
  private String getRecordBartoliniFNVAT00REmail(){
    StringBuffer temp = new StringBuffer();
    SimpleDateFormat dfY = new SimpleDateFormat("yyyy");
    NumberFormat nf3 = NumberFormat.getInstance(Locale.ITALY);nf3.setMaximumFractionDigits(3);nf3.setMinimumFractionDigits(3);
    NumberFormat nf1 = NumberFormat.getInstance(Locale.ITALY); nf1.setMaximumFractionDigits(1);nf1.setMinimumFractionDigits(1);
    Date today = getToday();
    temp.append(" ");
    temp.append(" ");
    temp.append(spaceRight(getParm("BART_COD_CLI").getTesto(),7));
    temp.append(" ");
    temp.append(spaceRight(getParm("BART_P_OPER").getTesto(),3));
    temp.append(" ");
    temp.append(dfY.format(today));
    temp.append(" ");
    temp.append("00");
    temp.append(" ");
    // Same shipment key as the main record.
    temp.append(String.valueOf(getId_esercizio()).substring(2, 4));
    temp.append(zeroLeft(String.valueOf(getProgDocumento()),5));
    temp.append("I");
    temp.append(spaceRight(getClifor().getEMail(),35));
    temp.append("\r");
    return temp.toString();
  }
}
