package fr.pcsoft.wdjava.ui.mask;

import java.util.Arrays;

public class MaskedText
{
	private final char[] maskChars = ("#"+"U").toCharArray();
	private final char escapeChar = '\'';
	private String mask = "";
	private String text = "";
	private int cursor = 0; 
	
	
	public void clear()
	{
		mask = null;
		text = null;		
	}
	
	public void setMask(final String pMask)
	{
		mask = pMask;
		final int maxLen = pMask.length();
		
		final StringBuffer result = new StringBuffer(pMask.length());
		for(int i=0; i<maxLen;i++)
		{
			final char maskChar = pMask.charAt(i);
			if (Arrays.binarySearch(maskChars, maskChar)> -1) { result.append('_'); }
			else
			{
				if (maskChar==escapeChar)
				{
					if (++i<maxLen)
					{
						result.append(pMask.charAt(i));
					}
				}
				else
				{
					result.append(maskChar);
				}
			}
		}
				
		text = result.toString();		
	}
	
	public int getCursor()
	{
		return cursor;
	}
	
	public void setText(final String pText)
	{
		fillText(0,text.length(), pText);
	}
	
	public void fillText(int pOffset, int pMaxChars, String pText)
	{
		final int maskLength = mask.length();
		final StringBuffer result = new StringBuffer(text);
	
		int valuePos = 0;
		int nbMaskCharPasses = 0;
		for (int i=0;i<maskLength;i++)
		{
			final char maskChar = mask.charAt(i);
		
			final int indexOf = Arrays.binarySearch(maskChars, maskChar);			
			if (indexOf>-1)
			{
				if (i<pOffset)
				{					
					continue;
				}
				if (valuePos<pText.length())
				{					
					final char c = pText.charAt(valuePos);
					if (mapChar(c, maskChar)!='\u0004')
					{
						result.setCharAt(i-nbMaskCharPasses,mapChar(c, maskChar));
					}
					else
					{
						return;
					}
				}
				else
				{
					if (valuePos<pMaxChars)
					{
						result.setCharAt(i-nbMaskCharPasses,'_');
					}
					else
					{
						break;
					}
				}
			}
			else
			{
				if (maskChar==escapeChar)
				{					
					nbMaskCharPasses++;
					i++;
					continue;
				}
				if (i<pOffset || valuePos>=pText.length())
				{
					continue;
				}
				// A literal consumes an input character, except a digit, or an A/M/P when the first 'U' is not before this position
				final char c = pText.charAt(valuePos);
				if (Character.isDigit(c) || ((c=='A' || c=='M' || c=='P') && mask.indexOf('U')>=i))
				{
					continue;
				}
			}
			
			valuePos++;
		}
		
		cursor = Math.min(maskLength,pOffset+pText.length());
		
		text = result.toString();
	}
	
	private char mapChar (char c, char maskChar)
	{
		boolean isDigit = Character.isDigit(c);
		char result = '\u0004';
		switch (maskChar)
		{
			case '#':
			{
				if (isDigit)
				{
					result = c;
				}
			} break;
			
			case 'U':
			{
				if (Character.isLetter(c))
				{
					result = Character.toUpperCase(c);
				}
			} break;			
		}
		
		
		return result;
	}
	
	public String getText()
	{
		return text;
	}
}
