package fr.pcsoft.wdjava.ui.champs.chart.cartesian;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.types.WDHeure;
import fr.pcsoft.wdjava.core.utils.HolidayTable;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.format.NumberFormatter;
import fr.pcsoft.wdjava.ui.champs.chart.ChartConstants;
import fr.pcsoft.wdjava.ui.champs.chart.ChartMath;
import fr.pcsoft.wdjava.ui.champs.chart.model.Axis;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisScale;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartOptions;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisOrientation;
import fr.pcsoft.wdjava.ui.utils.TextDrawer;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimeAxisScale
{
	private final static String errorMessage="Libellés linguistiques : type de date non géré";
	/**
	 * Modèle de l'axe.
	 */
	private Axis axisModel;
	/**
	 * Nombres de lignes maximum après l'axe.
	 */
	private int labelCount=3;
	/**
	 * Calendrier pour faire les calculs.
	 */
	private Calendar calendar=new GregorianCalendar();
	/**
	 * Indique si on manipule des libelles linguistiques.
	 */
	private boolean linguisticLabels=false;
	/**
	 * Référence vers un objet réutilisable.
	 */
	private WDObjet cachedValue=null;
	/**
	 * Unité affichée à l'axe.
	 */
	private TimeUnit unit=TimeUnit.HOUR;
	/**
	 * Taille du pas entre les repères (mesuré en millisecondes).
	 */
	private double stepMillis=0;
	/**
	 * Hauteur d'une ligne.
	 */
	private int rowHeight=0;
	/**
	 * Zone rectangulaire de travail pour la représentation graphique.
	 */
	private Rect rect=new Rect();
	/**
	 * Valeur du premier repère.
	 */
	private long firstTick=0;
	/**
	 * Distance en pixels entre le début de l'axe et le premier repère.
	 */
	private int pixelStep=0;
	/**
	 * S'il y a plusieurs lignes de repères, unité maximum.
	 */
	private TimeUnit maxUnit=TimeUnit.YEAR;
	/**
	 * Valeur du début de l'axe.
	 */
	private long origin=0;

	/**
	 * Arrondit la date/heure à l'unité passée en paramètre puis l'incrémente d'une unité.
	 * @param date Date locale de départ (en millisecondes)
	 * @param increment Unité d'axe à incrémenter
	 * @return Date locale arrondie et incrémentée (en millisecondes)
	 */
	public long nextUnitStart(long date,TimeUnit increment)
	{
		calendar.setTimeInMillis(date);
		switch( increment)
		{
			case YEAR:
				calendar.set(Calendar.MILLISECOND,0);
				calendar.set(Calendar.SECOND,0);
				calendar.set(Calendar.MINUTE,0);
				calendar.set(Calendar.HOUR_OF_DAY,0);
				calendar.set(Calendar.DAY_OF_MONTH,1);
				calendar.set(Calendar.MONTH,0);
				calendar.add(Calendar.YEAR,1);
				break;
			case MONTH:
				calendar.set(Calendar.MILLISECOND,0);
				calendar.set(Calendar.SECOND,0);
				calendar.set(Calendar.MINUTE,0);
				calendar.set(Calendar.HOUR_OF_DAY,0);
				calendar.set(Calendar.DAY_OF_MONTH,1);
				calendar.add(Calendar.MONTH,1);
				break;
			case DAY_OF_MONTH:
				calendar.set(Calendar.MILLISECOND,0);
				calendar.set(Calendar.SECOND,0);
				calendar.set(Calendar.MINUTE,0);
				calendar.set(Calendar.HOUR_OF_DAY,0);
				calendar.add(Calendar.DAY_OF_YEAR,1);
				break;
			case HOUR:
				calendar.set(Calendar.MILLISECOND,0);
				calendar.set(Calendar.SECOND,0);
				calendar.set(Calendar.MINUTE,0);
				calendar.add(Calendar.HOUR,1);
				break;
			case MINUTE:
				calendar.set(Calendar.MILLISECOND,0);
				calendar.set(Calendar.SECOND,0);
				calendar.add(Calendar.MINUTE,1);
				break;
			case SECOND:
				calendar.set(Calendar.MILLISECOND,0);
				calendar.add(Calendar.SECOND,1);
				break;
			case MILLISECOND:
				calendar.add(Calendar.MILLISECOND,1);
				break;
		}
		return calendar.getTimeInMillis();
	}

	/**
	 * Dessine les tirets des repères d'axe et les date/heure correspondantes.
	 *
	 * @param canvas
	 * @param startX Abscisse pixel du premier repère de l'axe
	 * @param startY Ordonnée pixel des repères de l'axe
	 * @param count Nombres de repères sur l'axe
	 * @param pixelPerTick Distance entre les repères
	 * @param paint
	 * @param settings Paramètres de représentation graphique
	 * @param offset Offset du premier repère de l'axe
	 */
	public final void drawLabels(Canvas canvas,int startX,int startY,int count,int pixelPerTick,TextPaint paint,ChartOptions settings,float offset)
	{
		int gridColor=settings.getAxisColor().getArgb();
		int textColor=settings.getLabelColor().getArgb();
		AxisScale scale=axisModel.getChart().getCategories();

		long firstTickDate=settings.getTimeOrigin();
		long date;
		if( firstTickDate>0)
		{
			long firstScaleLabelTick=scale.getTickValue((int)axisModel.getStartPosition()-1);
			long secondScaleLabelTick=scale.getTickValue((int)axisModel.getStartPosition());
			date=(long)(ChartMath.interpolate(firstScaleLabelTick,secondScaleLabelTick,offset)-firstTickDate);
		}
		else
		{
			date=scale.getTickValue((int)axisModel.getStartPosition());
		}

		int cy=startY+rowHeight;
		int endX=startX+(count-1)*pixelPerTick;

		TimeUnit currentUnit=unit;

		for(int line=1;line<labelCount;line++)
		{
			currentUnit=currentUnit.next();

			String pattern=getLabelPattern(currentUnit,settings);
			int calendarField=currentUnit.getCalendarField();
			int cx=startX;
			long tickDateValue=date;
			int labelDuration=1;
			long tickDateInc;
			for(int k=1;k<=count;k++)
			{
				calendar.setTimeInMillis(tickDateValue);
				int component=calendar.get(calendarField);

				if( k==1)
				{
					tickDateInc=firstTick-date;
				}
				else
				{
					tickDateInc=(long)stepMillis;
				}
				// Calendar.add n'accepte qu'un int : on avance par tranches
				long remainingInc=tickDateInc;
				while( remainingInc>Integer.MAX_VALUE)
				{
					calendar.add(Calendar.MILLISECOND,Integer.MAX_VALUE);
					remainingInc-=Integer.MAX_VALUE;
				}

				calendar.add(Calendar.MILLISECOND,(int)remainingInc);

				int component2=calendar.get(calendarField);
				if( component!=component2||k==count)
				{
					boolean isFirst=cx==startX;
					int x2=pixelPerTick*labelDuration;
					if( isFirst)
					{
						x2-=pixelPerTick-pixelStep;
					}
					if( cx+x2>endX)
					{
						x2=endX-cx;
						if( x2<=0)
						{
							break;
						}
					}
					paint.setColor(gridColor);
					canvas.drawLine(cx,cy,cx+x2,cy,paint);
					if( !isFirst)
					{
						canvas.drawLine(cx,cy,cx,cy+rowHeight,paint);
					}
					rect.set(cx,cy,cx+x2,cy+rowHeight);
					paint.setColor(textColor);
					String tickText=formatValue(tickDateValue,pattern);
					TextDrawer.drawText(canvas,tickText,rect,0,1,1,paint,false);
					labelDuration=1;
					cx+=x2;
				}
				else
				{
					labelDuration++;
				}
				tickDateValue+=tickDateInc;
			}
			cy+=rowHeight;
		}
	}

	public final void release()
	{
		axisModel=null;
		calendar=null;
		cachedValue=null;
		unit=null;
		rect=null;
	}

	/**
	 * Converti la date/heure en chaine de caractères.
	 *
	 * @param date Date/heure (en millisecondes)
	 * @param pattern Format de la chaine à produire
	 * @return Chaine contenant le tick en caractères
	 */
	private String formatValue(long date,String pattern)
	{
		String tickText;
		DateKind kind=axisModel.getDateKind();
		if( kind==null)
		{
			return String.valueOf(date);
		}
		switch( kind)
		{
			case DATE:
				WDDate wdDate;
				if( cachedValue==null)
				{
					wdDate=new WDDate();
					cachedValue=wdDate;
				}
				else
				{
					wdDate=(WDDate)cachedValue;
				}
				calendar.setTimeInMillis(date);
				wdDate.setDate(calendar);
				tickText=HolidayTable.format(wdDate,pattern);
				break;

			case TIME:
				WDHeure wdTime;
				if( cachedValue==null)
				{
					wdTime=new WDHeure();
					cachedValue=wdTime;
				}
				else
				{
					wdTime=(WDHeure)cachedValue;
				}
				calendar.setTimeInMillis(date);
				wdTime.setTime(calendar);
				tickText=HolidayTable.format(wdTime,pattern,false);
				break;

			case DURATION:
				WDDuree wdDuration;
				if( cachedValue==null)
				{
					wdDuration=new WDDuree();
					cachedValue=wdDuration;
				}
				else
				{
					wdDuration=(WDDuree)cachedValue;
				}
				wdDuration.setValeur(date);
				tickText=HolidayTable.format(wdDuration,pattern);
				break;

			default:
				WDDateHeure wddate;
				if( cachedValue==null)
				{
					wddate=new WDDateHeure();
					cachedValue=wddate;
				}
				else
				{
					wddate=(WDDateHeure)cachedValue;
				}

				calendar.setTimeInMillis(date);
				wddate.setDateTime(calendar);
				tickText=HolidayTable.format(wddate,pattern);
		}
		return tickText;
	}

	/**
	 * Mesure la largeur de repère en fonction l'unité d'axe.
	 * Note: avec TimeUnit.DAY_OF_MONTH ou plus, on prend en compte le libellé le plus large de l'année pour le calcul de la largeur.
	 *
	 * @param unit Unité d'axe
	 * @param paint Outils de peinture
	 * @param settings Paramètres de représentation graphique
	 * @return Largeur en pixel du repère
	 */
	public final double measureLabelWidth(TimeUnit unit,TextPaint paint,ChartOptions settings)
	{
		double labelWidth;
		if( axisModel.getOrientation()== AxisOrientation.VERTICAL)
		{
			labelWidth=ChartMath.getTextHeight(paint);
		}
		else
		{
			String tickText;
			if( axisModel.getDateKind()==DateKind.DURATION||unit.ordinal()<TimeUnit.DAY_OF_MONTH.ordinal())
			{
				tickText=formatValue(0,getLabelPattern(unit,settings));
			}
			else
			{
				tickText=null;
				calendar.clear();
				calendar.set(Calendar.YEAR,2017);
				for(int k=0;k<12;k++)
				{
					calendar.set(Calendar.MONTH,k);
					for(int i=1;i<=7;i++)
					{
						calendar.set(Calendar.DAY_OF_WEEK,i);
						long startDate=calendar.getTimeInMillis();
						String res=formatValue(startDate,getLabelPattern(unit,settings));
						if( tickText==null||res.length()>tickText.length())
						{
							tickText=res;
						}
					}
				}
			}
			labelWidth=paint.measureText(tickText);
		}
		return labelWidth+ChartConstants.LABEL_MARGIN*2;
	}

	/**
	 * Retourne le format des libellés en fonction de l'unité d'axe.
	 *
	 * @param unit Unité d'axe
	 * @param settings Paramètres de représentation graphique
	 * @return Format des libellés
	 */
	private final String getLabelPattern(TimeUnit unit,ChartOptions settings)
	{
		String labelPattern;
		if( isLinguisticLabels())
		{
			DateKind kind=axisModel.getDateKind();
			if( kind==DateKind.DATE)
			{
				labelPattern=WDAppelContexte.getContexte().getProjet().getOptionLinguistique(0,0).toString();
			}
			else if( kind==DateKind.TIME)
			{
				labelPattern=WDAppelContexte.getContexte().getProjet().getOptionLinguistique(1,0).toString();
			}
			else
			{
				DebugLog.logError(errorMessage);
				labelPattern="";
			}
		}
		else
		{
			labelPattern=settings.getLabelFormat(unit);
		}
		return labelPattern;
	}

	/**
	 * Configure l'axe.
	 *
	 * @param axeModel Modèle de l'axe
	 * @param minValue Valeur minimun de l'axe (en millisecondes)
	 * @param maxValue Valeur maximum de l'axe (en millisecondes)
	 * @param pixelPerMs Nombre de pixels par milliseconde
	 * @param axeTickStep Durée entre chaque tick de l'axe
	 * @param paint Outils de peinture
	 * @param settings Paramètres de représentation graphique
	 */
	public void configure(Axis axeModel,double minValue,double maxValue,double pixelPerMs,double axeTickStep,TextPaint paint,ChartOptions settings)
	{
		this.axisModel=axeModel;
		cachedValue=null;
		DateKind kind=this.axisModel.getDateKind();
		labelCount=settings.getLabelLineCount();

		if( kind== DateKind.DATE||kind==DateKind.TIME)
		{
			if( labelCount<=1)
			{
				// Sur les dates et les heures, par défaut, on prend le libelle de la table.
				linguisticLabels=true;
				labelCount=1;
			}
			else
			{
				linguisticLabels=false;
			}
		}
		else
		{
			linguisticLabels=false;
			if( labelCount<=0)
			{
				labelCount=3;
			}
		}

		// on determine l'unité d'axe en fonction de l'étendue des valeurs
		maxUnit=settings.getMaxTimeUnit();
		TimeUnit newUnit;
		long mscount=(long)(maxValue-minValue);
		if( mscount<1000)
		{
			newUnit=TimeUnit.MILLISECOND;
		}
		else
		{
			if( mscount<5*60*1000)//5Mn
			{
				newUnit=TimeUnit.SECOND;
			}
			else if( mscount<6*3600*1000)//6H
			{
				newUnit=TimeUnit.MINUTE;
			}
			else if( mscount<15*24*3600*1000)//15J
			{
				newUnit=TimeUnit.HOUR;
			}
			else if( mscount<11*30L*86400*1000)//330J
			{
				newUnit=TimeUnit.DAY_OF_MONTH;
			}
			else if( mscount<930L*365*86400*1000)//930Ans
			{
				newUnit=TimeUnit.MONTH;
			}
			else
			{
				newUnit=TimeUnit.YEAR;
			}
		}

		// Si les labels sont linguistiques, il ne faudrait pas essayer de mettre des labels pour des dates d'axes trop précises.
		if( isLinguisticLabels())
		{
			if( kind==DateKind.DATE&&newUnit.ordinal()<TimeUnit.DAY_OF_MONTH.ordinal())
			{
				newUnit=TimeUnit.DAY_OF_MONTH;
			}
			if( kind==DateKind.TIME&&newUnit.ordinal()<TimeUnit.SECOND.ordinal())
			{
				newUnit=TimeUnit.SECOND;
			}
		}
		while( newUnit.ordinal()<TimeUnit.YEAR.ordinal())
		{
			double pixelsPerUnit=toPixelsPerUnit(newUnit,pixelPerMs);
			double timeTextWidth=Math.abs(measureLabelWidth(newUnit,paint,settings)/pixelsPerUnit);
			int[] table=newUnit.getPossibleSteps();
			if( timeTextWidth>table[table.length-1])
			{
				newUnit=newUnit.next();
			}
			else
			{
				break;
			}
		}

		if( maxUnit.ordinal()<newUnit.ordinal())
		{
			maxUnit=newUnit;
			labelCount=1;
		}
		else
		{
			labelCount=Math.min(labelCount,maxUnit.ordinal()-newUnit.ordinal()+1);
		}

		this.unit=newUnit;

		if( !isLinguisticLabels())
		{
			// Le pas doit rester assez grand par rapport à la largeur qu'occupe la date/heure.
			double dlabelWidth=measureLabelWidth(this.unit,paint,settings);
			double pixelsPerUnit=toPixelsPerUnit(this.unit,pixelPerMs);

			int[] table=this.unit.getPossibleSteps();
			int step=table[table.length-1];
			for(int i=0,max=table.length-1;i<max;i++)
			{
				double stepPixels=table[i]*pixelsPerUnit;
				if( Math.abs(stepPixels)>dlabelWidth)
				{
					step=table[i];
					break;
				}
			}
			stepMillis=step*this.unit.getMillisPerUnit();
		}
		else
		{
			stepMillis=axeTickStep;
			// On s'assure que le pas est un multiple de l'unité d'axe.
			stepMillis=NumberFormatter.roundToStep(stepMillis,this.unit.getMillisPerUnit());
			if( stepMillis==0)
			{
				stepMillis=this.unit.getMillisPerUnit();
			}
		}
		if( isLinguisticLabels()||axisModel.getDateKind()==DateKind.DURATION||unit==TimeUnit.YEAR)
		{
			// pas d'alignement sur une unité supérieure : premier repère = minimum + pas
			firstTick=(long)((long)minValue+stepMillis);
		}
		else
		{
			long currentVal=(long)minValue;
			TimeUnit upperUnit=unit.next();
			if( upperUnit.ordinal()>maxUnit.ordinal())
			{
				upperUnit=unit;
			}

			currentVal=nextUnitStart(currentVal,upperUnit);
			firstTick=currentVal;
			// on recule le premier repère tant qu'il reste après le minimum
			while(firstTick-(long)minValue>=0)
			{
				currentVal=firstTick;
				firstTick-=stepMillis;
			}
			firstTick=currentVal;

		}
		pixelStep=(int)Math.ceil((firstTick-(long)minValue)*pixelPerMs);
		origin=(long)minValue;
	}

	public final int getLabelCount()
	{
		return labelCount;
	}

	public final double getStepMillis()
	{
		return stepMillis;
	}

	private final double toPixelsPerUnit(TimeUnit unit,double pixelValue)
	{
		return unit.getMillisPerUnit()*pixelValue;
	}

	public final boolean isLinguisticLabels()
	{
		return linguisticLabels;
	}

	public final void setRowHeight(int rowHeight)
	{
		this.rowHeight=rowHeight;
	}

	public final Axis getModel()
	{
		return axisModel;
	}

	public final TimeUnit getUnit()
	{
		return unit;
	}

	/**
	 * Formate une valeur d'axe de date/heure.
	 * @param tickIndex Repère d'axe
	 * @param pos valeur d'axe de la position
	 * @param settings Modèle
	 * @return Valeur d'axe formatée
	 */
	public final String formatTick(int tickIndex,long pos,ChartOptions settings)
	{
		if( tickIndex==1)
		{
			pos=firstTick;
		}
		else if( tickIndex!=0)
		{
			pos=(long)(firstTick+(tickIndex-1)*stepMillis);
		}
		return formatValue(pos,getLabelPattern(unit,settings));
	}

	/**
	 * Le premier repère est à un pas entier du début de l'axe.
	 */
	public final boolean isRegular()
	{
		return firstTick-origin==(long)stepMillis;
	}

	public final int getPixelStep()
	{
		return pixelStep;
	}
	private static String xorDecode(char[] part1)
	{
		for(int i=0,nb=part1.length;nb>i;i++)
		{
			switch(i%5)
			{
				case 0:
					part1[i]^=48;
					break;
				case 1:
					part1[i]^=39;
					break;
				case 2:
					part1[i]^=19;
					break;
				case 3:
					part1[i]^=53;
					break;
				default:
					part1[i]^=26;
					break;
			}
		}
		return new String(part1).intern();
	}

	private static char[] toCharBuffer(String value)
	{
		char[] tmp=value.toCharArray();
		if( tmp.length==1)
		{
			tmp[0]^=26;
		}
		return tmp;
	}
}
