/* Stand-in for the capture review API of the acquisition software: every interface is served from a node of the JSON file (see README). */
package fr.m2m.capture.review.standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.ToDoubleFunction;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * A getter without arguments reads the field of its name (getFoo and createFoo read foo, hasFoo
 * reads hasFoo); a getter with arguments reads that field as objects (or arrays) keyed by each
 * argument in turn. An asFoo method returns the object itself when it is of that type. The
 * methods that compute from what the file holds are in COMPUTED.
 */
final class JsonProxy implements InvocationHandler {
	private static final JsonNodeFactory JSON = JsonNodeFactory.instance;
	/** Keyed by "Interface.method/argument count". */
	private static final Map<String, BiFunction<JsonNode, Object[], JsonNode>> COMPUTED = new HashMap<>();

	private final JsonNode node;

	private JsonProxy(JsonNode node) {
		this.node = node;
	}

	static <T> T of(Class<T> type, JsonNode node) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new JsonProxy(node)));
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] arguments) {
		Object[] args = arguments == null ? new Object[0] : arguments;
		String name = method.getName();
		switch (name) {
		case "equals":
			return proxy == args[0];
		case "hashCode":
			return System.identityHashCode(proxy);
		case "toString":
			return node.toString();
		case "close":
			return null;
		default:
			if (name.startsWith("as"))
				return method.getReturnType().isInstance(proxy) ? proxy : null;
			BiFunction<JsonNode, Object[], JsonNode> computed = COMPUTED.get(method.getDeclaringClass().getSimpleName() + "." + name + "/" + args.length);
			return convert(method.getGenericReturnType(), computed != null ? computed.apply(node, args) : keyed(node.get(field(name)), args));
		}
	}

	private static String field(String method) {
		String name = method.startsWith("get") ? method.substring(3) : method.startsWith("create") ? method.substring(6) : method;
		return Character.toLowerCase(name.charAt(0)) + name.substring(1);
	}

	private static JsonNode keyed(JsonNode value, Object[] args) {
		for (Object arg : args) {
			if (value == null)
				return null;
			value = value.isArray() ? value.get(((Number) arg).intValue()) : value.get(key(arg));
		}
		return value;
	}

	private static String key(Object arg) {
		if (arg instanceof Enum)
			return ((Enum<?>) arg).name();
		if (Proxy.isProxyClass(arg.getClass()))
			return nodeOf(arg).path("name").asText();
		return String.valueOf(arg);
	}

	private static JsonNode nodeOf(Object proxy) {
		return ((JsonProxy) Proxy.getInvocationHandler(proxy)).node;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object convert(Type type, JsonNode value) {
		if (value == null || value.isNull())
			return null;
		if (type instanceof ParameterizedType) {
			List<Object> list = new ArrayList<>();
			for (JsonNode element : value)
				list.add(convert(((ParameterizedType) type).getActualTypeArguments()[0], element));
			return list;
		}
		Class<?> c = (Class<?>) type;
		if (c == double.class || c == Double.class)
			return value.asDouble();
		if (c == float.class)
			return (float) value.asDouble();
		if (c == int.class || c == Integer.class)
			return value.asInt();
		if (c == boolean.class || c == Boolean.class)
			return value.asBoolean();
		if (c == String.class)
			return value.asText();
		if (c.isEnum())
			return Enum.valueOf((Class<Enum>) c, value.asText());
		return of(c, value);
	}

	private static void compute(String method, BiFunction<JsonNode, Object[], JsonNode> computation) {
		COMPUTED.put(method, computation);
	}

	private static double arg(Object[] args, int i) {
		return ((Number) args[i]).doubleValue();
	}

	/** Linear interpolation between the points, held to the first and last values outside them. */
	private static double interpolate(double[] xs, double[] ys, double x) {
		if (x <= xs[0])
			return ys[0];
		for (int i = 1; i < xs.length; i++) {
			if (x <= xs[i])
				return ys[i - 1] + (ys[i] - ys[i - 1]) * (x - xs[i - 1]) / (xs[i] - xs[i - 1]);
		}
		return ys[ys.length - 1];
	}

	private static double[] column(JsonNode array, ToDoubleFunction<JsonNode> value) {
		double[] column = new double[array.size()];
		for (int i = 0; i < column.length; i++)
			column[i] = value.applyAsDouble(array.get(i));
		return column;
	}

	private static double[] column(JsonNode array, String field) {
		return column(array, element -> element.path(field).asDouble());
	}

	private static ObjectNode point(double x, double y, double z) {
		return JSON.objectNode().put("x", x).put("y", y).put("z", z);
	}

	// ---------------------------- scan axes and positions ----------------------------

	private static double sign(JsonNode axis) {
		return axis.path("end").asDouble() >= axis.path("start").asDouble() ? 1 : -1;
	}

	private static double axisPosition(JsonNode axis, double distance) {
		return axis.path("start").asDouble() + distance * sign(axis);
	}

	private static double axisProjection(JsonNode axis, double coordinate) {
		return (coordinate - axis.path("start").asDouble()) * sign(axis);
	}

	/** The scan's coordinates on each axis direction: its group offset, plus a transducer's offset when given. */
	private static ObjectNode coordinates(JsonNode scan, Object transducer) {
		ObjectNode coordinates = JSON.objectNode();
		scan.path("groupOffset").fields().forEachRemaining(e -> coordinates.put(e.getKey(), e.getValue().asDouble()));
		if (transducer != null)
			keyed(scan.get("transducerOffset"), new Object[] { transducer }).fields()
					.forEachRemaining(e -> coordinates.put(e.getKey(), coordinates.path(e.getKey()).asDouble() + e.getValue().asDouble()));
		return coordinates;
	}

	/** Moves the coordinates along the scan's axes by these distances from their starts. */
	private static ObjectNode alongAxes(JsonNode scan, ObjectNode coordinates, double main, double second) {
		for (String axisName : new String[] { "mainAxis", "secondAxis" }) {
			JsonNode axis = scan.get(axisName);
			if (axis != null) {
				String direction = axis.path("direction").asText();
				coordinates.put(direction, coordinates.path(direction).asDouble() + axisPosition(axis, axisName.equals("mainAxis") ? main : second));
			}
		}
		return coordinates;
	}

	/** The geometry a transducer inspects; without one, the first transducer's. */
	private static JsonNode geometry(JsonNode scan, Object transducer) {
		return scan.path("inspectedGeometry").path(transducer == null ? scan.path("transducers").path(0).path("name").asText() : key(transducer));
	}

	/** A point from coordinates: X, Y and Z on a plane; Y, THETA (degrees) and RADIUS (from the surface) on a cylinder. */
	private static ObjectNode point(JsonNode geometry, JsonNode c) {
		if (!"CYLINDER".equals(geometry.path("type").asText()))
			return point(c.path("X").asDouble(), c.path("Y").asDouble(), c.path("Z").asDouble());
		double radius = geometry.path("radius").asDouble() + c.path("RADIUS").asDouble();
		double theta = Math.toRadians(c.path("THETA").asDouble());
		return point(radius * Math.sin(theta), c.path("Y").asDouble(), radius * Math.cos(theta));
	}

	/** The coordinate of a point on one axis direction, the inverse of point(). */
	private static double coordinate(JsonNode geometry, JsonNode p, String direction) {
		double x = p.path("x").asDouble();
		double z = p.path("z").asDouble();
		switch (direction) {
		case "THETA":
			return Math.toDegrees(Math.atan2(x, z));
		case "RADIUS":
			return Math.hypot(x, z) - geometry.path("radius").asDouble();
		default:
			return p.path(direction.toLowerCase()).asDouble();
		}
	}

	/** The scan's point at the distances along its axes given as the first two arguments. */
	private static ObjectNode position(JsonNode scan, Object[] args) {
		return point(geometry(scan, null), alongAxes(scan, coordinates(scan, null), arg(args, 0), arg(args, 1)));
	}

	private static JsonNode projection(JsonNode scan, String axisName, Object point) {
		JsonNode axis = scan.get(axisName);
		if (axis == null)
			return JSON.numberNode(0.0);
		String direction = axis.path("direction").asText();
		double coordinate = coordinate(geometry(scan, null), nodeOf(point), direction) - scan.path("groupOffset").path(direction).asDouble();
		return JSON.numberNode(axisProjection(axis, coordinate));
	}

	private static ObjectNode reference(JsonNode origin, double angle) {
		ObjectNode reference = JSON.objectNode().put("angle", angle);
		reference.set("origin", origin);
		return reference;
	}

	/** A transducer's reference at these distances along the axes, turned by that rotation. */
	private static ObjectNode transducerReference(JsonNode scan, Object[] args) {
		double main = args.length > 1 ? arg(args, 1) : 0;
		double second = args.length > 2 ? arg(args, 2) : 0;
		double angle = scan.path("orientation").asDouble() + scan.path("transducerOrientation").path(key(args[0])).asDouble()
				+ (args.length > 3 ? arg(args, 3) : 0);
		return reference(point(geometry(scan, args[0]), alongAxes(scan, coordinates(scan, args[0]), main, second)), angle);
	}

	// ---------------------------- colours ----------------------------

	/** The index of the last step at or below the value, -1 below the first. */
	private static int stepIndex(JsonNode map, double value) {
		int index = -1;
		for (JsonNode step : map.path("valueSteps")) {
			if (step.asDouble() > value)
				break;
			index++;
		}
		return index;
	}

	private static JsonNode color(JsonNode map, int index) {
		return index < 0 ? null : map.path("colors").get(index);
	}

	// ---------------------------- signals ----------------------------

	/** Keeps, of every group of factor samples, the one of largest amplitude. */
	private static JsonNode reduce(JsonNode signal, int factor) {
		ObjectNode reduced = signal.deepCopy();
		ArrayNode samples = reduced.putArray("samples");
		JsonNode all = signal.path("samples");
		for (int start = 0; start < all.size(); start += factor) {
			JsonNode kept = all.get(start);
			for (int i = start + 1; i < Math.min(start + factor, all.size()); i++) {
				if (Math.abs(all.get(i).path("value").asDouble()) > Math.abs(kept.path("value").asDouble()))
					kept = all.get(i);
			}
			samples.add(kept);
		}
		return reduced;
	}

	static {
		compute("ITransducer.getName/1", (n, a) -> keyed(n.get("names"), a));

		compute("IScanAxis.getLength/0", (n, a) -> JSON.numberNode(Math.abs(n.path("end").asDouble() - n.path("start").asDouble())));
		compute("IScanAxis.getAxisPosition/1", (n, a) -> JSON.numberNode(axisPosition(n, arg(a, 0))));
		compute("IScanAxis.getAxisProjection/1", (n, a) -> JSON.numberNode(axisProjection(n, arg(a, 0))));

		compute("IEncodedScan.getPosition/2", (n, a) -> position(n, a));
		compute("IEncodedScan.getMainAxisProjection/1", (n, a) -> projection(n, "mainAxis", a[0]));
		compute("IEncodedScan.getSecondAxisProjection/1", (n, a) -> projection(n, "secondAxis", a[0]));
		compute("IEncodedScan.getGroupScanReference/2", (n, a) -> reference(position(n, a), n.path("orientation").asDouble()));
		compute("IEncodedScan.getTransducerScanReference/3", JsonProxy::transducerReference);
		compute("IEncodedScan.getTransducerScanReference/4", JsonProxy::transducerReference);
		compute("IScan.getTransducerScanReference/1", JsonProxy::transducerReference);

		compute("ITcgCurve.getGain/1", (n, a) -> JSON.numberNode(interpolate(column(n.path("points"), "tof"), column(n.path("points"), "gain"), arg(a, 0))));
		compute("IDacPoint.getValue/1", (n, a) -> JSON.numberNode(arg(a, 0) * n.path("amplitude").asDouble() / 100));
		compute("IDacCurve.getValue/2", (n, a) -> JSON.numberNode(
				arg(a, 1) * interpolate(column(n.path("points"), "tof"), column(n.path("points"), "amplitude"), arg(a, 0)) / 100));

		compute("ILinearColorMap.getColorForValue/1", (n, a) -> {
			ObjectNode color = JSON.objectNode();
			for (String channel : new String[] { "red", "green", "blue" })
				color.put(channel, (int) Math.round(interpolate(column(n.path("valueSteps"), JsonNode::asDouble), column(n.path("colors"), channel), arg(a, 0))));
			return color;
		});
		compute("ILinearColorMap.getColorForValueStep/1", (n, a) -> color(n, Math.max(0, stepIndex(n, arg(a, 0)))));
		compute("IDiscreteColorMap.getColorForValue/1", (n, a) -> {
			JsonNode steps = n.path("valueSteps");
			boolean inside = arg(a, 0) >= steps.path(0).asDouble() && arg(a, 0) <= steps.path(steps.size() - 1).asDouble();
			return inside ? color(n, Math.min(stepIndex(n, arg(a, 0)), n.path("colors").size() - 1)) : null;
		});
		compute("IDiscreteColorMap.getColorAboveStep/1", (n, a) -> color(n, stepIndex(n, arg(a, 0))));
		compute("IDiscreteColorMap.getColorBelowStep/1", (n, a) -> color(n, stepIndex(n, arg(a, 0)) - 1));

		compute("IRaypath.getTimes/0", (n, a) -> {
			ArrayNode times = JSON.arrayNode();
			n.path("samples").forEach(sample -> times.add(sample.path("time").asDouble()));
			return times;
		});
		compute("IRaypath.getPoint/1", (n, a) -> {
			double[] times = column(n.path("samples"), "time");
			return point(interpolate(times, column(n.path("samples"), "x"), arg(a, 0)), interpolate(times, column(n.path("samples"), "y"), arg(a, 0)),
					interpolate(times, column(n.path("samples"), "z"), arg(a, 0)));
		});
		compute("IRaypath.getDepth/1", (n, a) -> JSON.numberNode(interpolate(column(n.path("samples"), "time"), column(n.path("samples"), "z"), arg(a, 0))));
		compute("IRaypath.getDistance/1", (n, a) -> {
			JsonNode first = n.path("samples").path(0);
			double[] distances = column(n.path("samples"), s -> Math.hypot(s.path("x").asDouble() - first.path("x").asDouble(),
					s.path("y").asDouble() - first.path("y").asDouble()));
			return JSON.numberNode(interpolate(column(n.path("samples"), "time"), distances, arg(a, 0)));
		});
		compute("IRaypath.getSoundpath/1", (n, a) -> {
			JsonNode samples = n.path("samples");
			double[] soundpaths = new double[samples.size()];
			for (int i = 1; i < soundpaths.length; i++) {
				JsonNode p = samples.get(i - 1);
				JsonNode q = samples.get(i);
				soundpaths[i] = soundpaths[i - 1] + Math.sqrt(Math.pow(q.path("x").asDouble() - p.path("x").asDouble(), 2)
						+ Math.pow(q.path("y").asDouble() - p.path("y").asDouble(), 2) + Math.pow(q.path("z").asDouble() - p.path("z").asDouble(), 2));
			}
			return JSON.numberNode(interpolate(column(samples, "time"), soundpaths, arg(a, 0)));
		});

		compute("ITfmArea.getPoint/2", (n, a) -> {
			JsonNode origin = n.path("origin");
			return point(origin.path("x").asDouble() + arg(a, 0), origin.path("y").asDouble(), origin.path("z").asDouble() + arg(a, 1));
		});

		compute("IGateRecording.hasSignal/0", (n, a) -> JSON.booleanNode(n.has("signal")));
		compute("IGateRecording.createSignalDataAccess/1", (n, a) -> {
			ObjectNode access = JSON.objectNode();
			access.set("triggerIds", n.path("triggerIds"));
			access.set("shotCount", n.path("shotCount"));
			ObjectNode signals = access.putObject("signal");
			n.path("signal").fields().forEachRemaining(trigger -> {
				ArrayNode shots = signals.putArray(trigger.getKey());
				trigger.getValue().forEach(shot -> shots.add(shot.isNull() ? shot : reduce(shot, ((Number) a[0]).intValue())));
			});
			return access;
		});
	}
}
