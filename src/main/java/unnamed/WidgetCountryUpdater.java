/*
 * A coroutine-style lambda whose selector byte picks one of three jobs: load the geos for a
 * countries screen, choose a country for the main screen and copy it into the widget settings, or
 * report whether a result holder is not a failure. invoke first builds a fresh instance through
 * create, which carries over the captured activity or the given holder, and then runs
 * invokeSuspend on that instance with the unit value. Each branch of invokeSuspend first rethrows
 * any failure carried by its argument.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

import net.raltatia.hot_trends.R;
import net.raltatia.hot_trends.model.Countries;
import net.raltatia.hot_trends.model.Geos;
import net.raltatia.hot_trends.ui.ActivityCountries;
import net.raltatia.hot_trends.ui.ActivityMain;

/**
 The class to launch the operations that load the geos, initialize the id and name of the located country,
 or check whether a result holder has not failed.
 */
public final class WidgetCountryUpdater extends SuspendLambdaBase implements SuspendFunction2
{
	// FIELDS
	/** Selects which operation this lambda runs. */
	public final byte selector;
	/** The captured activity, or the result holder passed on creation. */
	public Object instance;


	// CONSTRUCTORS
	public WidgetCountryUpdater(int arity, Continuation continuation)
	{
		super(arity, continuation);
		// This constructor always yields the result-holder job; create sets instance afterwards.
		selector = 2;
	}


	public WidgetCountryUpdater(BaseActivity activity, Continuation continuation, byte selector)
	{
		super(2, continuation);
		this.selector = selector;
		instance = activity;
	}


	// VIRTUAL
	@Override
	public final Object invoke(Object firstArgument, Object secondArgument)
	{
		switch (selector)
		{
			case 0:
				return ((WidgetCountryUpdater)create((Continuation)secondArgument, (CoroutineScope)firstArgument)).invokeSuspend(UnitValue.INSTANCE);

			case 1:
				((WidgetCountryUpdater)create((Continuation)secondArgument, (CoroutineScope)firstArgument)).invokeSuspend(UnitValue.INSTANCE);
				// Selector 1 ignores the result of invokeSuspend and returns the unit value
				// instead.
				return UnitValue.INSTANCE;

			default:
				return ((WidgetCountryUpdater)create((Continuation)secondArgument, (ResultHolder)firstArgument)).invokeSuspend(UnitValue.INSTANCE);
		}
	}


	@Override
	public final Continuation create(Continuation continuation, Object instance)
	{
		switch (selector)
		{
			case 0:
				// The captured activity is cast to the type its selector expects, so a mismatched
				// activity throws ClassCastException here.
				return new WidgetCountryUpdater((ActivityCountries)this.instance, continuation, (byte)0);

			case 1:
				return new WidgetCountryUpdater((ActivityMain)this.instance, continuation, (byte)1);

			default:
				final WidgetCountryUpdater updater = new WidgetCountryUpdater(2, continuation);
				updater.instance = instance;
				return updater;
		}
	}


	@Override
	public final Object invokeSuspend(Object arg1)
	{
		switch (selector)
		{
			case 0:
				ResultUtils.throwOnFailure(arg1);
				return ParcelUtils.loadGeos((ActivityCountries)instance);

			case 1:
			{
				ResultUtils.throwOnFailure(arg1);

				final Context activity = (ActivityMain)instance;
				final AppInitializer app = new AppInitializer(activity);
				final Geos geos = ParcelUtils.loadGeos(activity);

				// Look for the country matching the default locale
				final Iterator iterator = ((Iterable)geos.getChildren()).iterator();
				Object element;
				// Scans the children until one's id equals the default locale's country code; if
				// none matches, element ends as null.
				do
				{
					if (!iterator.hasNext())
					{
						element = null;
						break;
					}
					element = iterator.next();
				}
				while (!EqualityUtils.areEqual(((Countries)element).getId(), Locale.getDefault().getCountry()));

				final Countries countries = (Countries)element;
				// With no locale match, the id and name come from the last child of the geos list.
				if (countries == null)
				{
					app.setCountryId(((Countries)ListUtils.getLast(geos.getChildren())).getId());
					app.setCountryName(((Countries)ListUtils.getLast(geos.getChildren())).getName());
				}
				else
				{
					final String rssFormat = activity.getString(R.string.url_rss);
					final String rssUrl = String.format(rssFormat, Arrays.copyOf(new Object[]{countries.getId()}, 1));
					// A matching country is used only if its RSS URL, built by putting its id into
					// the url_rss format, is reported available; otherwise the last child is used,
					// as above.
					if (ParcelUtils.isUrlAvailable(rssUrl))
					{
						app.setCountryId(countries.getId());
						app.setCountryName(countries.getName());
					}
					else
					{
						app.setCountryId(((Countries)ListUtils.getLast(geos.getChildren())).getId());
						app.setCountryName(((Countries)ListUtils.getLast(geos.getChildren())).getName());
					}
				}

				// Copy the selected country to the widget settings
				final SharedPreferences preferences = app.preferences;
				final String countryId = preferences.getString("country_id", "");
				// A null stored value becomes the empty string, so the widget keys always hold a
				// non-null string.
				final String widgetCountryId = countryId == null ? "" : countryId;
				final SharedPreferences.Editor idEditor = preferences.edit();
				idEditor.putString("widget_country_id", widgetCountryId);
				idEditor.apply();

				final String countryName = preferences.getString("country_name", "");
				final String widgetCountryName = countryName != null ? countryName : "";
				final SharedPreferences.Editor nameEditor = preferences.edit();
				nameEditor.putString("widget_country_name", widgetCountryName);
				nameEditor.apply();

				return UnitValue.INSTANCE;
			}

			default:
				ResultUtils.throwOnFailure(arg1);
				// Returns true for any holder that is not a ResultFailure.
				return !((ResultHolder)instance instanceof ResultFailure);
		}
	}
}
