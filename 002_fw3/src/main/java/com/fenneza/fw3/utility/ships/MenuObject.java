package com.fenneza.fw3.utility.ships;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.newdawn.slick.SlickException;
import org.xml.sax.XMLReader;

import com.fenneza.fw3.parser.MenuObjectHandler;
import com.fenneza.fw3.parser.XmlErrorHandler;
import com.fenneza.fw3.utility.debug.GameLog;

/**
 * used in List of available objects 
 *
 */
public class MenuObject
{	
	private String name;
	private int date;
	private int cost;
	private String objectClass;
	private String xmlPath;
	private String description;
	/**
	 * Starts empty so appendText can concatenate without a null check.
	 */
	private String text = "";

	/**
	 * @param name
	 */
	public MenuObject( String name )
	{
		super( );
		this.name = name;
	}


	/**
	 * used to load stats from xml
	 * @param xmlPath
	 */
	public void loadXml( String xmlPath ) throws SlickException
	{
		// The path is stored before parsing, so it stays set even if parsing fails.
		this.xmlPath = xmlPath;
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance( );
			// Parser nebude pri selhani overeni platnosti ukoncovat program
			factory.setValidating( false );
			// Turns off external general and parameter entity resolution so the parser does not
			// fetch outside files.
			factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			SAXParser parser = factory.newSAXParser( );
			XMLReader xmlReader = parser.getXMLReader( );
			xmlReader.setErrorHandler( new XmlErrorHandler( ) );
			// The handler writes parsed values back into this object.
			MenuObjectHandler invokeParser = new MenuObjectHandler( this );
			xmlReader.setContentHandler( invokeParser );
			xmlReader.parse( xmlPath );
			
			GameLog.logIfPropertySet( 0, "xml.loading", xmlPath+" precten bez chyb" );
		}
		
		catch (Exception e)
		{
			throw new SlickException( "Error in loading xml "+xmlPath+" "+e.getMessage( ), e );
		}

	}
	
	/**
	 * Text can arrive in several chunks during parsing, so chunks are joined; null chunks are
	 * ignored.
	 */
	public void appendText( String add )
	{
		if (add != null)
		{
			text = text+add;
		}
	}

	@Override
	public String toString( )
	{
		return new StringBuilder( ).append( "MenuMapObject [cost=" ).append( cost ).append( ", date=" ).append( date ).append( ", name=" ).append( name ).append( ", objectClass=" )
		        .append( objectClass ).append( "]" ).toString( );
	}

	/**
	 * @return the name
	 */
	public String getName( )
	{
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName( String name )
	{
		this.name = name;
	}

	/**
	 * @return the objectClass
	 */
	public String getObjectClass( )
	{
		return objectClass;
	}

	/**
	 * @param objectClass
	 *            the objectClass to set
	 */
	public void setObjectClass( String objectClass )
	{
		this.objectClass = objectClass;
	}

	/**
	 * @return the date
	 */
	public int getDate( )
	{
		return date;
	}

	/**
	 * @param date
	 *            the date to set
	 */
	public void setDate( int date )
	{
		this.date = date;
	}

	/**
	 * @return the cost
	 */
	public int getCost( )
	{
		return cost;
	}

	/**
	 * @param cost
	 *            the cost to set
	 */
	public void setCost( int cost )
	{
		this.cost = cost;
	}

	/**
	 * @return the xmlPath
	 */
	public String getXmlPath( )
	{
		return xmlPath;
	}

	/**
	 * @param xmlPath
	 *            the xmlPath to set
	 */
	public void setXmlPath( String xmlPath )
	{
		this.xmlPath = xmlPath;
	}

	public String getDescription( )
	{
		return description;
	}

	public void setDescription( String description )
	{
		this.description = description;
	}


	public String getText( )
	{
		return text;
	}


	public void setText( String text )
	{
		this.text = text;
	}
}
