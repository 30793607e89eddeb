// Stand-in for the integration server's map service: it runs the maps registered with it by
// name; an unknown name throws RunTimeEntityException.
package CxCommon.Dtp;

import Collaboration.BusObj;
import CxCommon.BaseRunTimes.RunTimeEntityException;
import CxCommon.CxExecutionContext;

import java.util.Hashtable;
import java.util.Map;
import java.util.function.Function;

public class DtpMapService {

	private static final Map<String, Function<BusObj[], BusObj[]>> maps =
		new Hashtable<String, Function<BusObj[], BusObj[]>>();

	public static void registerMap(String mapName, Function<BusObj[], BusObj[]> map) {
		maps.put(mapName, map);
	}

	public static BusObj[] runMap(String mapName, String mapType, BusObj[] input, CxExecutionContext context)
		throws RunTimeEntityException {
		Function<BusObj[], BusObj[]> map = maps.get(mapName);
		if (map == null) {
			throw new RunTimeEntityException("No map named " + mapName);
		}
		return map.apply(input);
	}
}
