<?xml version="1.0" encoding="UTF-8"?>
<drawing>
  <header program="DynaGeoJ" version="0.9.9.8" commands="121;47;129"/>
  <window xmin="-8.0" xmax="8.0" ymin="-6.0" ymax="6.0" width="605" height="454" color="$00ffffff"/>
  <objects>
    <Origin id="1" name="O" color="$00c0c0c0" shape="2" cosys_type="1"/>
    <Axis id="2" name="xa" color="$00c0c0c0"><parents>1</parents></Axis>
    <Axis id="3" name="ya" color="$00c0c0c0"><parents>1</parents></Axis>
    <UnityPoint id="4" name="X_1" visible="false"><parents>2</parents><position x="1.0" y="0.0"/></UnityPoint>
    <UnityPoint id="5" name="Y_1" visible="false"><parents>3</parents><position x="0.0" y="1.0"/></UnityPoint>
    <Point id="6" name="A"><position x="-6" y="-5"/></Point>
    <Point id="7" name="B"><position x="-2" y="-4"/></Point>
    <Line id="8" name="g"><parents>6;7</parents></Line>
    <Point id="9" name="P"><parents>8</parents><position x="2" y="-3"/></Point>
    <Tangent id="10" name="t"><parents>9;8</parents></Tangent>
    <Normal id="11" name="n"><parents>9;8</parents></Normal>
    <Point id="12" name="U"><position x="-7" y="-5.5"/></Point>
    <Point id="13" name="V"><position x="-6" y="-5.5"/></Point>
    <LineWDD id="14" name="gw"><parents>12;13</parents><term>pi</term></LineWDD>
    <Point id="15" name="W"><parents>14</parents><position x="-3" y="-5.5"/></Point>
    <Point id="16" name="M"><position x="5" y="-3"/></Point>
    <CircleWDR id="17" name="kr"><parents>16</parents><radius>-x(B)/2</radius></CircleWDR>
    <Point id="18" name="Q1"><position x="-3" y="1"/></Point>
    <Point id="19" name="Q2"><position x="-2" y="1"/></Point>
    <Point id="20" name="Q3"><position x="-1" y="1"/></Point>
    <Point id="21" name="Q4"><position x="7.5" y="0"/></Point>
    <Point id="22" name="Q5"><position x="7.5" y="-1"/></Point>
    <Conic id="23" name="c"><parents>18;19;20;21;22</parents></Conic>
    <Point id="24" name="K"><parents>23</parents><position x="1.5" y="1"/></Point>
    <Point id="25" name="D"><position x="1" y="5"/></Point>
    <Point id="26" name="E"><position x="7" y="5"/></Point>
    <Segment id="27" name="s2"><parents>25;26</parents></Segment>
    <Point id="28" name="Z"><parents>27</parents><position x="4" y="5"/></Point>
    <Point id="29" name="F"><position x="4" y="3"/></Point>
    <MidPoint id="30" name="R"><parents>28;29</parents></MidPoint>
    <Trace id="31" name="OL" trace_status="3"><parents>28;30</parents></Trace>
    <Point id="32" name="T"><parents>31</parents><position x="2.5" y="4"/></Point>
    <Point id="33" name="H"><position x="-6" y="2"/></Point>
    <Point id="34" name="I"><position x="-4" y="2"/></Point>
    <Point id="35" name="J"><position x="-6" y="4"/></Point>
    <Arc id="36" name="b"><parents>33;34;35</parents></Arc>
    <Point id="37" name="Y1"><position x="5" y="0"/></Point>
    <Point id="38" name="Y2"><position x="6" y="0"/></Point>
    <RegPoly id="39" name="N1"><parents>37;38</parents><position vcount="4" reversed="-1"/></RegPoly>
    <Segment id="40" name="s3"><parents>18;20</parents></Segment>
    <Similiarity id="41" name="Map1" map_type="7"><parents>37;40</parents></Similiarity>
    <MappedRegPoly id="42" name="N2"><parents>39;41</parents><position vcount="4"/></MappedRegPoly>
    <Vector id="43" name="v1"><parents>18;19</parents></Vector>
    <Vector id="44" name="v2"><parents>21;22</parents></Vector>
    <Similiarity id="45" name="Map2" map_type="3"><parents>43</parents></Similiarity>
    <Similiarity id="46" name="Map3" map_type="3"><parents>44</parents></Similiarity>
    <Picture id="47" name="pic"><position lefttop="-8;0.5" rightbottom="-7;-0.5"/><data>70ZH5pU0Oc++++E17V2FG-+++E+++++-66++++U7HaE8++++JY2F-F3SSB4yD1+-z5070KUNW9N++stcD2jwfWyX+++++YIFCFYf0-aU</data></Picture>
    <MappedPicture id="48" name="pic1"><parents>47;45</parents><position lefttop="0;0" rightbottom="0;0" leftbottom="0;0"/></MappedPicture>
    <MappedPicture id="49" name="pic2"><parents>48;46</parents><position lefttop="0;0" rightbottom="0;0" leftbottom="0;0"/></MappedPicture>
    <Inversion id="50" name="Map4" map_type="20"><parents>17</parents></Inversion>
    <MappedPicture id="51" name="pic3"><parents>47;50</parents><position lefttop="0;0" rightbottom="0;0" leftbottom="0;0"/></MappedPicture>
  </objects>
</drawing>
