package com.eg;

/**
 * The state of an element of a zone, as the zone views ask for it: "Segment:&lt;segment&gt;:NULL",
 * "Service:&lt;service&gt;:NULL" or a component "Type:nick:port". The state is the one the state
 * engine keeps (EgCompStates); a service or segment not yet worked out is worked out from the
 * report table and the topology as EgCompStates does; an element without problems is GOOD.
 */
public class EgStateZone
{
	public static String getState(String element)
	{
		if (element == null)
			return EgConfigInfo.GOOD_STATE;
		String state = (String) EgCompStates.compStates.get(element);
		if (state != null)
			return state;
		if (element.startsWith("Segment:") && element.endsWith(":NULL"))
		{
			EgCompStates.setStateOfSegment(element.substring(8, element.length() - 5), null, null);
			state = (String) EgCompStates.compStates.get(element);
		}
		else if (element.startsWith("Service:") && element.endsWith(":NULL"))
		{
			EgCompStates.setStateOfSite(element.substring(8, element.length() - 5), null, null);
			state = (String) EgCompStates.compStates.get(element);
		}
		return state == null ? EgConfigInfo.GOOD_STATE : state;
	}
}
