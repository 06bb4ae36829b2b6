/*
 * Serves a document list and detail workflow built on Documento beans and DocumentoCR search
 * criteria. search filters and pages documents, and it keeps the criteria in the session so that
 * back and delete requests reuse them. The underscore action methods load one document or row from
 * request ids. Each one that changes data first requires a write grant of at least 2, saves the
 * new value, reruns Documento.calcolaTessutiTaglio where row counts change, and then renders
 * through search or _dettaglioDisposizione. _printDisposizioneTaglio streams the document as a PDF
 * and then moves its flgStatoLavorazione to 30.
 */
package it.quamezo.tex.conf.servlet;

import it.quamezo.anag.Users;
import it.quamezo.art.Articolo;
import it.quamezo.contab.Documento;
import it.quamezo.contab.DocumentoCR;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.jsp.Ab;
import it.quamezo.tex.anag.servlet._AnagTexAdapterSvlt;
import it.quamezo.tex.conf.NumeroTeliRiga;
import it.quamezo.util.AbMessages;
import it.quamezo.util.ReturnItem;

import java.io.File;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Both the plain URL and the .pdf URL are handled by this one servlet.
 */
@WebServlet(urlPatterns = {"/admin/conf/Taglio.abl", "/admin/conf/Taglio.abl.pdf"})
public class TaglioSvlt extends _AnagTexAdapterSvlt
{

	private static final long serialVersionUID = -3363295530121263153L;

	@Override
	protected void fillComboAfterDetail( DBAdapter beanA, HttpServletRequest req, HttpServletResponse res )
	{
	}

	@Override
	protected void fillComboAfterSearch( CRAdapter CR, HttpServletRequest req, HttpServletResponse res )
	{
		// Only resolves the application parameters for the request; no search combo lists are
		// filled here.
		getApFull( req );
	}

	@Override
	protected DBAdapter getBean( HttpServletRequest req )
	{
		// Each call builds a new Documento, so callers that call getBean twice get separate,
		// unloaded instances.
		return new it.quamezo.contab.Documento( getApFull( req ) );
	}

	@Override
	protected CRAdapter getBeanCR( HttpServletRequest req )
	{
		return new it.quamezo.contab.DocumentoCR( getApFull( req ) );
	}

	@Override
	protected String getBeanPageName( HttpServletRequest req )
	{
		return "taglio";
	}

	@Override
	protected void search( HttpServletRequest req, HttpServletResponse res )
	{
		getApFull( req );
		// This is set before the grant check, so the page sees flgTipologia 220 even when access
		// is refused.
		req.setAttribute( "flgTipologia", 220 );
		try
		{
			Documento bean = (Documento) getBean( req );
			// Any grant above 0 allows listing; the write actions below demand at least 2.
			if ( getLoginUserGrant( req, bean.getTableBeanName() ) > 0 )
			{
				ResParm rp = beforeSearch( req, res );
				if ( rp.getStatus() )
				{
					DocumentoCR CR = (DocumentoCR) getBeanCR( req );
					// Criteria come from the request parameters only on a simple servlet or a
					// fresh search; delete, any save action and back requests keep the stored
					// criteria instead.
					if ( isSimpleServlet( req ) || !getAct( req ).equals( "del" ) && !getAct( req ).startsWith( "save" ) && !getBackRequest( req ).equals( getACT_BACK() ) )
					{
						fillObject( req, CR );
					}

					if ( getBackRequest( req ).equals( getACT_BACK() ) || getAct( req ).equals( "del" ) )
					{
						// Back and delete restore the criteria saved by an earlier search from the
						// session; a new empty DocumentoCR stands in when the session holds none.
						CR = (DocumentoCR) req.getSession().getAttribute( getATTR_CRBEAN( req ) );
						if ( CR == null )
						{
							CR = (DocumentoCR) getBeanCR( req );
						}
						req.setAttribute( "_id", CR.get_id() );
						// On back, the request parameters are merged over the restored criteria;
						// on delete, the stored criteria are used unchanged.
						if ( !getAct( req ).startsWith( "del" ) )
						{
							fillObject( req, CR );
						}
						// Clearing the report flag sends the listing down the paged branch below.
						CR.setFlgReport( "" );
						if ( getAct2( req ).equals( "back" ) )
						{
							// act2 back restarts the listing at page 1, so returning from page 3
							// shows page 1.
							CR.setPageNumber( 1 );
						}
					}

					getPageRow( req );

					if ( getAct( req ).equals( "sw" ) )
					{
						// sw switches the view to the F.jsp variant of the page (taglioF.jsp) and
						// hands the RI parameter on as a ReturnItem.
						setJspPageRelative( getBeanPageName( req ) + "F.jsp", req );
						req.setAttribute( "RI", new ReturnItem( req.getParameter( "RI" ) ) );
					}
					req.setAttribute( getCRAttribute( req ), CR );
					// Stored in the session so that a later back or delete request can restore it
					// at the step above.
					req.getSession().setAttribute( getATTR_CRBEAN( req ), CR );
					if ( CR.getFlgReport().equals( "" ) )
					{
						req.setAttribute( "list", bean.findByCR( CR, getPageNumber( req ), getPageRow( req ) ) );
					}
					else
					{
						// reports load all rows, without paging
						req.setAttribute( "list", bean.findByCR( CR, 0, 0 ) );
					}
					// Only for the asq command of a simple servlet is an empty bean with the
					// requested language also exposed to the page.
					if ( isSimpleServlet( req ) && getCmd( req ).equals( "asq" ) )
					{
						bean.setCurrentLang( getRequestParameter( req, "currentLang" ) );
						req.setAttribute( "bean", bean );
					}
					sendMessage( req, AbMessages.getMessage( getLocale( req ), "SEARCH_OK" ) );
					/**
					 * Set search combo
					 */
					this.fillComboAfterSearch( CR, req, res );

					callJsp( req, res );
				}

				else
				{
					sendMessage( req, rp.getMsg() );
					callJsp( req, res );
				}
			}
			else
			{
				sendGrantMessage( req, AbMessages.getMessage( getLocale( req ), "GRANT_NO_R" ) );
				callJsp( req, res );
			}
		}
		catch ( Exception e )
		{
			// Failures are passed only to handleDebug; no page is forwarded from this path.
			handleDebug( e, 0 );
		}
	}

	// Sets the document named by id_documento to flgStatoLavorazione 100 and saves it. Without
	// write grant, and whatever the outcome, it ends by running search, so the user always lands
	// back on the list with a message.
	public void _chiudiLavorazioneTaglio( HttpServletRequest req, HttpServletResponse res )
	{
		ApplParmFull apFull = getApFull( req );
		Documento bean = null;

		long l_id = getRequestLongParameter( req, "id_documento" );

		if ( getLoginUserGrant( req, getBean( req ).getTableBeanName() ) < 2 )
		{
			sendGrantMessage( req, "Permessi di scrittura mancanti" );
			search( req, res );
			return;
		}

		ResParm rp = new ResParm( true );

		bean = new Documento( apFull );
		bean.findByPrimaryKey( l_id );

		// DBState 1 is the state this code treats as a loaded record; any other value is reported
		// as not found.
		if ( bean.getDBState() == 1 )
		{

			bean.setFlgStatoLavorazione( 100 );

			rp = bean.save();

			if ( rp.getStatus() )
			{
				sendMessage( req, "Lavorazione Chiusa " );
			}
			else
			{
				sendMessage( req, "ERRORE!  " + rp.getMsg() );

				// On a failed save, the unsaved bean is exposed to the page alongside the error.
				req.setAttribute( "bean", bean );
			}
		}
		else
		{
			sendMessage( req, "ERRORE! Disposizione non trovata" );
		}
		search( req, res );

	}

	// Loads the document from id_documento together with its Articolo and forwards to taglio.jsp
	// with two row lists. If either record is not loaded, it falls back to search with an error.
	public void _dettaglioDisposizione( HttpServletRequest req, HttpServletResponse res )
	{
		ApplParmFull apFull = getApFull( req );
		Documento bean = null;

		long l_id_documento = getRequestLongParameter( req, "id_documento" );

		Articolo articolo = new Articolo( apFull );
		ResParm rp = new ResParm( true );

		bean = new Documento( apFull );
		bean.findByPrimaryKey( l_id_documento );
		articolo = bean.getArticolo();
		if ( bean.getDBState() == 1 && articolo.getDBState() == 1 )
		{
			// listaRigheDocumento carries the rows from findRigheDocumento and
			// listaRigheArticoliTessuto the rows from findRigheDocumentoDisposizioneTaglio, both
			// called with all three arguments set to 0.
			req.setAttribute( "listaRigheDocumento", bean.findRigheDocumento( 0, 0, 0 ) );
			req.setAttribute( "listaRigheArticoliTessuto", bean.findRigheDocumentoDisposizioneTaglio( 0, 0, 0 ) );

			req.setAttribute( "bean", bean );
			req.setAttribute( "articolo", articolo );

			setJspPageRelative( "taglio.jsp", req );
			callJsp( req, res );
		}
		else
		{
			sendMessage( req, "Errore! documento non trovato " );
			search( req, res );

		}
	}

	@Override
	protected void callJsp( HttpServletRequest req, HttpServletResponse res )
	{

		super.callJsp( req, res );
	}

	/* Aggiorna il numero di teli per la coppia riga articolo / riga tessuto della disposizione taglio */
	public void _aggiornaTeliArticoloTessuto( HttpServletRequest req, HttpServletResponse res )
	{
		ApplParmFull apFull = getApFull( req );
		RigaDocumento rd = new RigaDocumento( apFull );
		ResParm rp = new ResParm( true, "" );

		// id_rigaDocumento names the article row and id_rigaDocumento100 names the fabric row;
		// together they pick one NumeroTeliRiga record.
		long l_id_rigaDocumentoArticolo = getRequestLongParameter( req, "id_rigaDocumento" );
		long l_id_rigaDocumentoTessuto = getRequestLongParameter( req, "id_rigaDocumento100" );
		long l_numTeliRigaNew = getRequestLongParameter( req, "numTeliRigaNew" );

		// A write grant below 2, such as a read-only grant of 1, only reports the refusal and
		// shows the bean.
		if ( getLoginUserGrant( req, getBean( req ).getTableBeanName() ) < 2 )
		{
			sendGrantMessage( req, "Permessi di scrittura mancanti" );
			showBean( req, res );
		}
		else
		{
			try
			{
				rd.findByPrimaryKey( l_id_rigaDocumentoArticolo );

				if ( rd.getId_rigaDocumento() > 0 )
				{
					// Exposes the row's owning document id so that the detail view can be rebuilt
					// for it.
					req.setAttribute( "id_documento", rd.getId_documento() );
					NumeroTeliRiga ntr = new NumeroTeliRiga( apFull );
					ntr.findByRDArticoloRDTessuto( l_id_rigaDocumentoArticolo, l_id_rigaDocumentoTessuto );

					// When no NumeroTeliRiga exists for the pair, nothing is created; the user
					// only gets a warning.
					if ( ntr.getId_numeroTeliRiga() > 0 )
					{

						ntr.setNumTeliRiga( l_numTeliRigaNew );
						rp = ntr.save();
						if ( rp.getStatus() )
						{
							// Recalculation runs only after the count is saved, so it works from
							// the new value; every branch then re-renders the detail page.
							Documento.calcolaTessutiTaglio( rd.getDocumento(), getLang( req ) );
							sendMessage( req, Ab.formatBeanMsg( "Numero Teli aggiornati correttamente" ) );
							_dettaglioDisposizione( req, res );
						}
						else
						{
							sendMessage( req, Ab.formatBeanMsg( "ERRORE! " + rp.getMsg() ) );
							_dettaglioDisposizione( req, res );
						}
					}
					else
					{
						sendMessage( req, Ab.formatBeanMsg( "Attenzione! Problema modifica teli riga!" ) );
						_dettaglioDisposizione( req, res );
					}
				}
				else
				{
					sendMessage( req, Ab.formatBeanMsg( "Attenzione! Riga Documento non trovata!" ) );
					_dettaglioDisposizione( req, res );
				}
			}
			catch ( Exception e )
			{
				// Any exception, including one from the recalculation, is reported as a generic
				// save failure before the detail is shown again.
				forceMessage( req, AbMessages.getMessage( getLocale( req ), "SAVE_FAIL" ) );
				_dettaglioDisposizione( req, res );
			}
		}
	}

	// Sets capiPerTelo on the row named by id_rigaDocumento to capiPerTeloNew, saves it with
	// superSave and recalculates the document the same way as _aggiornaTeliArticoloTessuto. Every
	// outcome ends on the detail page.
	public void _aggiornaCapiTelo( HttpServletRequest req, HttpServletResponse res )
	{
		ApplParmFull apFull = getApFull( req );
		RigaDocumento rd = new RigaDocumento( apFull );
		ResParm rp = new ResParm( true, "" );

		long l_id = getRequestLongParameter( req, "id_rigaDocumento" );
		long l_qta = getRequestLongParameter( req, "capiPerTeloNew" );

		if ( getLoginUserGrant( req, getBean( req ).getTableBeanName() ) < 2 )
		{
			sendGrantMessage( req, "Permessi di scrittura mancanti" );
			showBean( req, res );
		}
		else
		{
			try
			{
				rd.findByPrimaryKey( l_id );

				if ( rd.getId_rigaDocumento() > 0 )
				{
					req.setAttribute( "id_documento", rd.getId_documento() );
					rd.getDocumento();
					rd.setCapiPerTelo( l_qta );
					rp = rd.superSave();
					if ( rp.getStatus() )
					{
						// Runs only after a successful save, so the recalculation reads the new
						// capiPerTelo.
						Documento.calcolaTessutiTaglio( rd.getDocumento(), getLang( req ) );
						sendMessage( req, Ab.formatBeanMsg( "Articolo aggiornato correttamente" ) );
						_dettaglioDisposizione( req, res );
					}
					else
					{
						sendMessage( req, Ab.formatBeanMsg( "ERRORE! " + rp.getMsg() ) );
						_dettaglioDisposizione( req, res );
					}
				}
				else
				{
					sendMessage( req, Ab.formatBeanMsg( "Attenzione! Riga Documento non trovata!" ) );
					_dettaglioDisposizione( req, res );
				}
			}
			catch ( Exception e )
			{
				forceMessage( req, AbMessages.getMessage( getLocale( req ), "SAVE_FAIL" ) );
				_dettaglioDisposizione( req, res );
			}
		}
	}

	// Builds and streams the PDF for the document named by id_documento, then records
	// flgStatoLavorazione 30 on it.
	public void _printDisposizioneTaglio( HttpServletRequest req, HttpServletResponse res )
	{
		ApplParmFull apFull = getApFull( req );
		Users theUser = (Users) getLoginUser( req );
		Users operatore = null;
		long l_id_users = this.getRequestLongParameter( req, "id_oper" );
		// The operator is looked up only when id_oper is positive.
		if ( l_id_users > 0 )
		{
			operatore = new Users( apFull );
			operatore.findByPrimaryKey( l_id_users );
		}
		try
		{
			long l_id = 0;
			Documento bean = null;

			l_id = this.getRequestLongParameter( req, "id_documento" );
			bean = new Documento( apFull );
			bean.findByPrimaryKey( l_id );
			bean.setCurrentLang( getLang( req ) );

			// Criteria are taken from the request and then pinned to this one document, so the PDF
			// covers only it.
			DocumentoCR CR = new DocumentoCR();
			fillObject( req, CR );
			CR.setId_documentoS( l_id );

			// Removes any file at the document's print path before a new PDF is made.
			new File( bean.getPathStampaDocumentoFull() ).delete();
			bean.setPrtCommand( 1 );
			// The download name joins the fixed prefix, the document's PDF number and the current
			// timestamp.
			sendPdf( res, bean.creaDocumentoPdf( CR, false ), "Dispo Taglio " + bean.getNumeroDocumentoPdf() + DBAdapter.getDayTimeTimestamp() );

			// The state is written only when it differs from 30, so repeated prints skip the save.
			// Any other value, including 100, is replaced by 30.
			if ( bean.getFlgStatoLavorazione() != 30 )
			{
				bean.setFlgStatoLavorazione( 30 );
				bean.save();
			}

		}
		catch ( Exception e )
		{
			// Errors are only printed to the console; the response gets no message.
			e.printStackTrace();
		}

	}

}
